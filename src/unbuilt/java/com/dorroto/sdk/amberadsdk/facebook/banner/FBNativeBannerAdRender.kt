/*
 * Builds and fills the view for a Facebook native banner. createView clears the given group and
 * inflates the 50 layout named by mViewBinder. bindView resolves the binder's ids into an
 * AmberNativeViewHolder. bindHolder then copies the ad's texts, swaps in a Facebook icon view,
 * registers the view for interaction and starts impression tracking. bindView must get a view that
 * createView produced, because the holder looks up the binder's ids in it.
 */
package com.dorroto.sdk.amberadsdk.facebook.banner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.dorroto.sdk.amberadsdk.Constant
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener
import com.dorroto.sdk.amberadsdk.analytics.impression.ImpressionHelper
import com.dorroto.sdk.amberadsdk.impl.R
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder
import com.dorroto.sdk.amberadsdk.natived.helper.ViewHolderHelper
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.NativeAdLayout

internal class FBNativeBannerAdRender(private val listener: IOnAdShowListener<IAd>) {
    private val mViewBinder: AmberViewBinder =  AmberViewBinder.Builder(R.layout._default_flow_banner_ad_layout_50)
        .titleId(R.id.mFlowBannerTitleTv)
        .textId(R.id.mFlowBannerDescTv)
        .mainImageId(R.id.mFlowBannerMainIv)
        .iconImageId(R.id.mFlowBannerIconIv)
        .callToActionId(R.id.mFlowBannerCtaTv)
        .adChoicesId(R.id._ad_options_view)
        .build()

    private fun bindHolder(viewHolder: AmberNativeViewHolder, ad: FBNativeBannerAd, view :View){
        val context = viewHolder.mMainView.context
        ad.nativeAd?.run {
            // Unregistering first lets the same ad be bound again to a new view.
            unregisterView()
            val adIconView = AdIconView(context)
            viewHolder.mIconView?.let {
                ViewHolderHelper.replaceView(it, adIconView)
                viewHolder.mIconView = it
            }
            viewHolder.mTitleView?.text = advertiserName
            viewHolder.mTextView?.text = adBodyText
            viewHolder.mCallToActionView?.text = adCallToAction ?: "Learn More"
            // Only the call-to-action view is passed as an extra clickable view.
            registerViewForInteraction(viewHolder.mMainView, adIconView, listOf(viewHolder.mCallToActionView))

            // wrap the content in a NativeAdLayout so the AdOptionsView can be attached
            if (view is  FrameLayout && view.id == Constant.defaultCode){
                val oldView = view.getChildAt(0)
                view.removeView(oldView)
                val nativeAdLayout = NativeAdLayout(context)
                nativeAdLayout.addView(oldView)
                view.addView(nativeAdLayout)
                val adOptionsView = AdOptionsView(context, this,nativeAdLayout)
                ViewHolderHelper.replaceView(viewHolder.mAdChoiceView,adOptionsView)

            }

            // Each bind creates a new ImpressionHelper, so each bound view reports onAdShow
            // through its own tracker.
            ImpressionHelper<IAd>(ad, listener).run {
                startRecordImpression(viewHolder.mMainView)
            }
        }
    }

    fun createView(context: Context, group: ViewGroup?): View{
        // The group is cleared and used only for layout params; with attachToRoot false, the
        // inflated view is not added to it here.
        group?.apply { removeAllViews() }
        return LayoutInflater.from(context).inflate(mViewBinder.layoutId, group, false)
    }

    fun bindView(adView: View, fbNativeBannerAd: FBNativeBannerAd) {
        val holder = AmberNativeViewHolder.fromViewBinder(adView, mViewBinder)
        bindHolder(holder, fbNativeBannerAd, adView)
    }
}
