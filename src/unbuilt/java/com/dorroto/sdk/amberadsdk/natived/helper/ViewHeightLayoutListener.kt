/*
 * Sets the view's height to its width divided by 1.91 on each layout pass, so a width of 382 gives
 * 200. The listener detaches itself once that height exceeds 1.
 */
package com.dorroto.sdk.amberadsdk.natived.helper

import android.view.View
import android.view.ViewTreeObserver

class ViewHeightLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
    lateinit var view: View
    override fun onGlobalLayout() {
        // set height by the 1.91:1 scale
        view.layoutParams.height = (view.width / 1.91f).toInt()
        if (view.layoutParams.height > 1) {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
        view.requestLayout()
    }
}
