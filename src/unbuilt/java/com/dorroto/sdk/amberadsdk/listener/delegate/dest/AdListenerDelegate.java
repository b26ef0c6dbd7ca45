/*
 * Wraps an app IAdListener and fans each ad event out in a fixed order. The shared recycle
 * delegates run first, then the wrapped listener, then the shared logging, Pixalate and analytics
 * delegates. Optional callbacks reach the listener only when it implements the matching extra
 * interface. Each instance also keeps its own shown flag and impression tracker: timing starts on
 * show or reward-video start and is reported on close.
 */
package com.dorroto.sdk.amberadsdk.listener.delegate.dest;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdClosedListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener;
import com.dorroto.sdk.amberadsdk.analytics.AdImpressionTracker;
import com.dorroto.sdk.amberadsdk.listener.delegate.AdResourceRecycleDelegateImpl;
import com.dorroto.sdk.amberadsdk.listener.delegate.LogAdListenerDelegate;
import com.dorroto.sdk.amberadsdk.listener.delegate.dest.core.IAdListenerDelegate;

import java.util.ArrayList;
import java.util.List;

public class AdListenerDelegate implements IAdListenerDelegate {

	/**
	 * Per instance, so each wrapped ad shows at most once through this delegate.
	 */
	private boolean shown;
	private IAdListener listener;
	/**
	 * Starts timing in onAdShow and onRewardVideoStarted and reports in onAdClosed.
	 */
	private AdImpressionTracker impressionTracker = new AdImpressionTracker();
	/**
	 * Both lists are static, so every AdListenerDelegate shares the same delegate objects, which
	 * the static block fills once when the class loads.
	 */
	private static final List<IAdListenerDelegate> recycleDelegates = new ArrayList<>();
	private static final List<IAdListenerDelegate> delegates = new ArrayList<>();
	static {
		recycleDelegates.add(new AdResourceRecycleDelegateImpl(false));
		delegates.add(new LogAdListenerDelegate(false));
		delegates.add(new PixalateDelegateImpl());
		delegates.add(new AnalyticsDelegateImpl());
	}

	/**
	 * A null listener is allowed; every call to it is guarded by a null check or an instanceof
	 * test, which is false for null.
	 */
	public AdListenerDelegate(IAdListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAdRequest(IAd ad) {
		// Recycle delegates run before the app listener, so the resource manager already tracks
		// the ad when the listener sees the request.
		for (IAdListenerDelegate delegate : recycleDelegates) {
			delegate.onAdRequest(ad);
		}
		if (listener != null) {
			listener.onAdRequest(ad);
		}
		for (IAdListenerDelegate delegate : delegates) {
			delegate.onAdRequest(ad);
		}
	}

	@Override
	public void onRewardVideoCompleted(IRewardVideoAd ad) {
		for (IAdListenerDelegate delegate : recycleDelegates) {
			delegate.onRewardVideoCompleted(ad);
		}
		// Reward callbacks go only to listeners that also implement IRewardVideoAdListener; a
		// plain IAdListener never hears them.
		if (listener instanceof IRewardVideoAdListener) {
			((IRewardVideoAdListener)listener).onRewardVideoCompleted(ad);
		}
		for (IAdListenerDelegate delegate : delegates) {
			delegate.onRewardVideoCompleted(ad);
		}
	}

	@Override
	public void onAdChainBeginRun(IAdSpace adSpace) {
		for (IAdListenerDelegate delegate : recycleDelegates) {
			delegate.onAdChainBeginRun(adSpace);
		}
		if (listener instanceof IOnAdChainBeginRunListener) {
			((IOnAdChainBeginRunListener)listener).onAdChainBeginRun(adSpace);
		}
		for (IAdListenerDelegate delegate : delegates) {
			delegate.onAdChainBeginRun(adSpace);
		}
	}

	@Override
	public void onAdShow(IAd ad) {
		// After the first show, later calls return here, so no listener, delegate or start-time
		// record sees them.
		if (shown) {
			return;
		}
		shown = true;
		for (IAdListenerDelegate delegate : recycleDelegates) {
			delegate.onAdShow(ad);
		}
		if (listener instanceof IOnAdShowListener) {
			((IOnAdShowListener) listener).onAdShow(ad);
		}
		for (IAdListenerDelegate delegate : delegates) {
			delegate.onAdShow(ad);
		}
		// The start time is recorded after all callbacks have run.
		impressionTracker.recordStartTime(ad);
	}

	@Override
	public void onAdLoadFailure(AdError error) {
		for (IAdListenerDelegate delegate : recycleDelegates) {
			delegate.onAdLoadFailure(error);
		}
		if (listener != null) {
			listener.onAdLoadFailure(error);
		}
		for (IAdListenerDelegate delegate : delegates) {
			delegate.onAdLoadFailure(error);
		}
	}

	@Override
	public void onRewardVideoStarted(IRewardVideoAd ad) {
		for (IAdListenerDelegate delegate : recycleDelegates) {
			delegate.onRewardVideoStarted(ad);
		}
		if (listener instanceof IRewardVideoAdListener) {
			((IRewardVideoAdListener)listener).onRewardVideoStarted(ad);
		}
		for (IAdListenerDelegate delegate : delegates) {
			delegate.onRewardVideoStarted(ad);
		}
		// This path has no shown guard, so each call records a new start time.
		impressionTracker.recordStartTime(ad);
	}

	@Override
	public void onAdClosed(IAd ad) {
		for (IAdListenerDelegate delegate : recycleDelegates) {
			delegate.onAdClosed(ad);
		}
		// Recycling on close runs before the app's close callback.
		if (listener instanceof IOnAdClosedListener) {
			((IOnAdClosedListener)listener).onAdClosed(ad);
		}
		for (IAdListenerDelegate delegate : delegates) {
			delegate.onAdClosed(ad);
		}
		// Runs after every close callback and reports the timing recorded at show or reward start.
		impressionTracker.reportImpression(ad);
	}

	@Override
	public void onRewardVideoRewarded(IRewardVideoAd ad) {
		for (IAdListenerDelegate delegate : recycleDelegates) {
			delegate.onRewardVideoRewarded(ad);
		}
		if (listener instanceof IRewardVideoAdListener) {
			((IRewardVideoAdListener)listener).onRewardVideoRewarded(ad);
		}
		for (IAdListenerDelegate delegate : delegates) {
			delegate.onRewardVideoRewarded(ad);
		}
	}

	@Override
	public void onAdClick(IAd ad) {
		for (IAdListenerDelegate delegate : recycleDelegates) {
			delegate.onAdClick(ad);
		}
		if (listener != null) {
			listener.onAdClick(ad);
		}
		for (IAdListenerDelegate delegate : delegates) {
			delegate.onAdClick(ad);
		}
	}

	@Override
	public void onAdLoadSuccess(IAd ad) {
		for (IAdListenerDelegate delegate : recycleDelegates) {
			delegate.onAdLoadSuccess(ad);
		}
		if (listener != null) {
			listener.onAdLoadSuccess(ad);
		}
		for (IAdListenerDelegate delegate : delegates) {
			delegate.onAdLoadSuccess(ad);
		}
	}
}
