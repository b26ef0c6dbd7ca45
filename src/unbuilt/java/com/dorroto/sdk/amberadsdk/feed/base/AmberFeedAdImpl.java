/*
 * Base for feed ads that hold a rendered view, a feed listener and an analytics adapter, plus a
 * nested impression hook. The hook tells the listener the ad was shown and passes the view to an
 * impression tracker. It reads and writes the outer ad's impressionRecorded flag, so the ad and
 * its hook share that one state.
 */
package com.dorroto.sdk.amberadsdk.feed.base;

import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker;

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

  @Override
  public View getAdView(ViewGroup feedListLayout) {
    return getView();
  }

  @Override
  public AdEventAnalyticsAdapter getAnalyticsAdapter() {
    return analyticsAdapter;
  }

  /**
   * tracker and feedAd are never assigned in this class, so both must be set before any callback
   * runs.
   */
  static class FeedImpressionInterface
  implements AmberImpressionInterface
  {
    AmberImpressionTracker tracker;
    AmberFeedAdImpl feedAd;

    @Override
    public boolean isImpressionRecorded() {
      return this.feedAd.impressionRecorded;
    }

    @Override
    public void recordImpression(View view) {
      // The listener hears onAdShow with the outer ad before the tracker handles the view.
      if (this.feedAd.feedListener != null) {
        this.feedAd.feedListener.onAdShow(this.feedAd);
      }
      this.tracker.handleImpression(view);
    }

    @Override
    public void setImpressionRecorded() {
      this.feedAd.impressionRecorded = true;
    }

    @Override
    public int getImpressionMinPercentageViewed() {
      return 50;
    }

    @Override
    public int getImpressionMinTimeViewed() {
      return 1000;
    }
  }
}
