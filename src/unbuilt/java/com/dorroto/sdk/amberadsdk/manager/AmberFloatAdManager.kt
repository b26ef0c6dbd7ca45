/*
 * Resource holder whose destroy forwards to the held manager. adManager must be non-null when
 * destroy runs, or the !! throws.
 */
package com.dorroto.sdk.amberadsdk.manager

import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference

class AmberFloatAdManager : IResourceReference {

    private var adManager: IAmberFloatAdManager? = null

    override fun destroy() {
        adManager!!.destroy()
    }
}
