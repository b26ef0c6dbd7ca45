package com.dorroto.sdk.amberadsdk.manager;

import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;

public class AmberSplashManager implements IResourceReference {

    private IAmberSplashManager splashManager;


    /**
     * splashManager must be set before this is called, or it throws NullPointerException.
     */
    @Override
    public void destroy() {
        splashManager.destroy();
    }
}
