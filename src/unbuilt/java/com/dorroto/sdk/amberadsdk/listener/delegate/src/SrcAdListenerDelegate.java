/*
 * Fans every ad callback out to three groups in a fixed order: the static global delegates
 * (logging, analytics, resource recycling), then one per-instance delegate chosen from the
 * controller's load method, then the static extra delegates. The success and failure callbacks
 * share one finished flag, so only the first of the two is passed on by an instance, and
 * onAdLoaded is passed on only once through the loaded flag. Reward, chain-begin, shown, closed
 * and clicked events are passed on every time they arrive. The per-instance delegate is where the
 * load result reaches the load strategy, so global delegates always see a result before the
 * strategy does.
 */
package com.dorroto.sdk.amberadsdk.listener.delegate.src;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdLoadProcessStrategy;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.listener.delegate.AdResourceRecycleDelegateImpl;
import com.dorroto.sdk.amberadsdk.listener.delegate.LogAdListenerDelegate;
import com.dorroto.sdk.amberadsdk.listener.delegate.dest.core.IAdListenerDelegate;
import com.dorroto.sdk.amberadsdk.listener.delegate.src.core.ISrcAdListenerDelegate;

import java.util.ArrayList;
import java.util.List;

public class SrcAdListenerDelegate implements ISrcAdListenerDelegate {

    /**
     * Shared by onAdSucceeded and onAdFailed: a failure after a success, or a success after a
     * failure, is dropped.
     */
    private volatile boolean finished = false;

    /**
     * Guards onAdLoaded only; reward-video loads are not deduplicated.
     */
    private volatile boolean loaded = false;

    /**
     * Static, so these delegate objects and any state inside them are shared by every
     * SrcAdListenerDelegate in the process.
     */
    private static final List<IAdListenerDelegate> globalDelegates;

    /**
     * Static and iterated after the per-instance delegate; nothing in this class adds entries, so
     * it stays empty unless other code fills it.
     */
    private static final List<IAdListenerDelegate> extraDelegates;


    /**
     * Always set by the constructor, which makes the null checks below never skip it.
     */
    private ISrcAdListenerDelegate delegate;

    static {
        globalDelegates = new ArrayList<>();
        extraDelegates = new ArrayList<>();

        // List order is call order: logging runs first and resource recycling last for each event.
        globalDelegates.add(new LogAdListenerDelegate(true));
        globalDelegates.add(new SrcAnalyticsDelegateImpl());
        globalDelegates.add(new AdResourceRecycleDelegateImpl(true));
    }

    public SrcAdListenerDelegate(IAdController controller, IAdListener listener) {

        // Values 2, 3 and 4 get the parallel variant with no timeout; any other value, for example
        // 1 or 0, gets the serial variant with its 15 s timeout and first-result-wins flags.
        switch (controller.getLoadMethod()) {
            case 2:
            case 3:
            case 4:
                this.delegate = new ParallelAdListenerDelegateImpl(controller, listener);
                break;
            default:
                this.delegate = new SerialAdListenerDelegateImpl(controller, listener);
                break;
        }
    }

    @Override
    public void setLoadStrategy(IAdLoadProcessStrategy loadStrategy) {
        // Must be called before any load result arrives, since both variants call the strategy
        // without a null check.
        delegate.setLoadStrategy(loadStrategy);
    }

    @Override
    public void onAdSucceeded(IAd ad) {
        // First result wins here as well, so the serial variant's own flags only matter for its
        // timeout path.
        if (finished) {
            return;
        }
        finished = true;
        for (IAdListenerDelegate item :
                globalDelegates) {
            item.onAdSucceeded(ad);
        }
        if (delegate != null) {
            delegate.onAdSucceeded(ad);
        }
        for (IAdListenerDelegate item :
                extraDelegates) {
            item.onAdSucceeded(ad);
        }
    }

    @Override
    public void onAdLoaded(IAd ad) {
        // Only the first load event per instance is passed on, so the serial timeout is scheduled
        // from the first ad loaded.
        if (loaded) {
            return;
        }
        loaded = true;
        for (IAdListenerDelegate item :
                globalDelegates) {
            item.onAdLoaded(ad);
        }
        if (delegate != null) {
            delegate.onAdLoaded(ad);
        }
        for (IAdListenerDelegate item :
                extraDelegates) {
            item.onAdLoaded(ad);
        }
    }

    @Override
    public void onRewardVideoLoaded(IRewardVideoAd ad) {
        // No once-only guard: each call reaches all three groups.
        for (IAdListenerDelegate item :
                globalDelegates) {
            item.onRewardVideoLoaded(ad);
        }
        if (delegate != null) {
            delegate.onRewardVideoLoaded(ad);
        }
        for (IAdListenerDelegate item :
                extraDelegates) {
            item.onRewardVideoLoaded(ad);
        }
    }

    @Override
    public void onAdFailed(AdError error) {
        // Same flag as onAdSucceeded, so after a success this failure reaches neither the global
        // delegates nor the load strategy.
        if (finished) {
            return;
        }
        finished = true;
        for (IAdListenerDelegate item :
                globalDelegates) {
            item.onAdFailed(error);
        }
        if (delegate != null) {
            delegate.onAdFailed(error);
        }
        for (IAdListenerDelegate item :
                extraDelegates) {
            item.onAdFailed(error);
        }
    }

    @Override
    public void onAdChainBegin(IAdSpace adSpace) {
        for (IAdListenerDelegate item :
                globalDelegates) {
            item.onAdChainBegin(adSpace);
        }
        if (delegate != null) {
            delegate.onAdChainBegin(adSpace);
        }
        for (IAdListenerDelegate item :
                extraDelegates) {
            item.onAdChainBegin(adSpace);
        }
    }

    @Override
    public void onAdShown(IAd ad) {
        // Forwarded every time; the ad type 3 filter applies only inside the per-instance
        // delegate, so global delegates still see those shown events.
        for (IAdListenerDelegate item :
                globalDelegates) {
            item.onAdShown(ad);
        }
        if (delegate != null) {
            delegate.onAdShown(ad);
        }
        for (IAdListenerDelegate item :
                extraDelegates) {
            item.onAdShown(ad);
        }
    }

    @Override
    public void onRewardVideoRewarded(IRewardVideoAd ad) {
        for (IAdListenerDelegate item :
                globalDelegates) {
            item.onRewardVideoRewarded(ad);
        }
        if (delegate != null) {
            delegate.onRewardVideoRewarded(ad);
        }
        for (IAdListenerDelegate item :
                extraDelegates) {
            item.onRewardVideoRewarded(ad);
        }
    }

    @Override
    public void onAdClosed(IAd ad) {
        for (IAdListenerDelegate item :
                globalDelegates) {
            item.onAdClosed(ad);
        }
        if (delegate != null) {
            delegate.onAdClosed(ad);
        }
        for (IAdListenerDelegate item :
                extraDelegates) {
            item.onAdClosed(ad);
        }
    }

    @Override
    public void onRewardVideoClosed(IRewardVideoAd ad) {
        for (IAdListenerDelegate item :
                globalDelegates) {
            item.onRewardVideoClosed(ad);
        }
        if (delegate != null) {
            delegate.onRewardVideoClosed(ad);
        }
        for (IAdListenerDelegate item :
                extraDelegates) {
            item.onRewardVideoClosed(ad);
        }
    }

    @Override
    public void onAdClicked(IAd ad) {
        // Clicks are not deduplicated: each click reaches logging, analytics and the listener.
        for (IAdListenerDelegate item :
                globalDelegates) {
            item.onAdClicked(ad);
        }
        if (delegate != null) {
            delegate.onAdClicked(ad);
        }
        for (IAdListenerDelegate item :
                extraDelegates) {
            item.onAdClicked(ad);
        }
    }
}
