/*
 * Contract for an optional description and for views tied to an AmberViewBinder.
 */
package com.dorroto.sdk.amberadsdk

import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder

interface IExtension {

    fun getDescription(): String?

    fun getBindableViews(viewBinder: AmberViewBinder): List<Any?>?
}
