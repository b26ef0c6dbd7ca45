/*
 * Abstract feed controller base that hands null for both BaseAdController constructor arguments.
 */
package com.dorroto.sdk.amberadsdk.feed.base;

import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController;

public abstract class AbsFeedController extends BaseAdController {

    protected AbsFeedController() {
        super(null, null);
    }

}
