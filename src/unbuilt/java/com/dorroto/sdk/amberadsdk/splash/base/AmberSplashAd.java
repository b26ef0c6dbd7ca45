/*
 * Base class for splash ads: passes null to AbstractAd's constructor, and its final show() runs
 * doShow(), ignoring the boolean it returns.
 */
package com.dorroto.sdk.amberadsdk.splash.base;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.core.ISplashAd;

public abstract class AmberSplashAd extends AbstractAd implements ISplashAd {
    protected AmberSplashAd() {
        super(null, null);
    }

    @Override
    public final void show() {
        doShow();
    }

    public abstract boolean doShow();
}
