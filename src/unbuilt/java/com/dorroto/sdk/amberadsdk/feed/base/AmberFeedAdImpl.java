package com.dorroto.sdk.amberadsdk.feed.base;

import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;

/**
 * Holds the listener, analytics adapter and rendered view shared by feed ad subclasses; AdBean is
 * not used here.
 */
public abstract class AmberFeedAdImpl<AdBean> extends AmberFeedAd implements IAdAnalytics {

  // attributes
  protected IFeedAdListener feedListener;
  protected AdEventAnalyticsAdapter analyticsAdapter;
  protected View view;

  // statuses
  boolean impressionRecorded;

  public View getView() {
    return view;
  }

  /**
   * The list layout is ignored; the stored view is returned as is and may be null.
   */
  @Override
  public View getAdView(ViewGroup feedListLayout) {
    return getView();
  }

  @Override
  public AdEventAnalyticsAdapter getAnalyticsAdapter() {
    return analyticsAdapter;
  }
}
