package com.dorroto.sdk.amberadsdk.feed.base;

import android.view.View;

import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker;

class AmberFeedAdImpl$1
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
    // The feed listener is optional; the tracker still handles the impression when it is null.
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
    // Minimum percentage of the view that must be visible before an impression counts.
    return 50;
  }

  @Override
  public int getImpressionMinTimeViewed() {
    // Minimum viewing time before an impression counts, in the units the tracker expects.
    return 1000;
  }
}
