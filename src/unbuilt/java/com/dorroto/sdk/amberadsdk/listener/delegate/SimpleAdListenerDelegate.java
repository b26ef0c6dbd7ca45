/*
 * No-op implementation of every IAdListenerDelegate callback. Subclasses override only the events
 * they care about and inherit empty bodies for the rest. PixalateDelegateImpl,
 * AnalyticsDelegateImpl and AdResourceRecycleDelegateImpl build on it this way.
 */
package com.dorroto.sdk.amberadsdk.listener.delegate;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.listener.delegate.dest.core.IAdListenerDelegate;

public class SimpleAdListenerDelegate implements IAdListenerDelegate {

  @Override
  public void onAdRequest(IAd ad) {
  }

  @Override
  public void onRewardVideoCompleted(IRewardVideoAd rewardVideoAd) {
  }

  @Override
  public void onAdChainBeginRun(IAdSpace adSpace) {
  }

  @Override
  public void onAdShow(IAd ad) {
  }

  @Override
  public void onAdLoadFailure(AdError error) {
  }

  @Override
  public void onRewardVideoStarted(IRewardVideoAd rewardVideoAd) {
  }

  @Override
  public void onAdClosed(IAd ad) {
  }

  @Override
  public void onRewardVideoRewarded(IRewardVideoAd rewardVideoAd) {
  }

  @Override
  public void onAdClick(IAd ad) {
  }

  @Override
  public void onAdLoadSuccess(IAd ad) {
  }
}
