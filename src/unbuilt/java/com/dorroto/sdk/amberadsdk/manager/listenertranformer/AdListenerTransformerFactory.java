/*
 * Static entry points that wrap a public interstitial or multi-native listener in its
 * package-private transformer, so callers outside this package get the internal listener
 * interfaces without touching the transformer classes.
 */
package com.dorroto.sdk.amberadsdk.manager.listenertranformer;

import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IMultiAdListener;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;

public class AdListenerTransformerFactory {

    /**
     * A null listener is accepted; the transformer then only reports events to the global
     * dispatcher.
     */
    public static IInterstitialAdListener createInterstitialTransformer(AmberInterstitialAdListener listener) {
        return new InterstitialAdListenerTransformer(listener);
    }

    public static IMultiAdListener createMultiTransformer(AmberMultiNativeAdListener multiNativeAdListener) {
        return new MultiAdListenerTransformer(multiNativeAdListener);
    }

}
