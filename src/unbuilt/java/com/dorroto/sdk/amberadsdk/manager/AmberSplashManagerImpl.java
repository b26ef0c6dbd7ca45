/*
 * Splash ad manager: for each slot the base manager asks it for a controller, and it gets one from
 * AdFactory built from its splash params. It reports that it does not load in parallel, and that
 * cannot be changed by subclasses.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.excetion.AdException;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;

public class AmberSplashManagerImpl extends BaseAdManger implements IAmberSplashManager {

    /**
     * Splash settings passed unchanged to every controller this manager creates.
     */
    private SplashParams splashParams;


    @Override
    protected IAdController createAdController(Context context, int slotCount, int parallelCount,
                              String slot, AdData adData, IAdListener listener) throws AdException {
        // Throws ClassCastException if the listener given to the manager is not an
        // ISplashAdListener.
        return AdFactory.createSplashController(context, slotCount, parallelCount,
                slot, splashParams, adData, (ISplashAdListener) listener);
    }

    @Override
    protected final boolean supportsParallelLoad() {
        return false;
    }

    protected AmberSplashManagerImpl() {
        super(null, 0, null, null, null);
    }

}
