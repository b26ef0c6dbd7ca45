package com.dorroto.sdk.amberadsdk.manager;

import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;

/**
 * Wrapper that releases ad resources by delegating to the wrapped feed manager.
 */
public class AmberFeedManager implements IResourceReference {

    private IAmberFeedManager feedManager;


    /**
     * feedManager must be set before this is called, or it throws NullPointerException.
     */
    @Override
    public void destroy() {
        feedManager.destroy();

    }
}
