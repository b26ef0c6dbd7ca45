/*
 * Base IExtension returning null for both the description and the bindable views, so subclasses
 * override only what they supply.
 */
package com.dorroto.sdk.amberadsdk

import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder

abstract class AbsExtension(): IExtension {
    override fun getDescription(): String? {
        return null
    }

    override fun getBindableViews(viewBinder: AmberViewBinder): List<Any?>? {
        return null
    }
}
