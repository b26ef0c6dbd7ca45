/*
 * Callback contract for feed ad loading, clicks, shows, closes and recycling, for manager
 * readiness, and for errors reported as plain messages.
 */
package com.dorroto.sdk.amberadsdk.feed.base;

import com.dorroto.sdk.amberadsdk.manager.IAmberFeedManager;

public abstract interface AmberFeedAdListener {

    void onFeedAdLoaded(AmberFeedAd feedAd);

    void onFeedAdClicked(AmberFeedAd feedAd);

    void onFeedAdShown(AmberFeedAd feedAd);

    void onFeedAdClosed(AmberFeedAd feedAd);

    void onFeedAdRecycled(AmberFeedAd feedAd);

    void onFeedManagerReady(IAmberFeedManager feedManager);

    void onFeedError(String errorMessage);
}
