/*
 * Feed ad manager that builds feed ad controllers from its media template and can reserve screen
 * space for a feed ad before it loads. createAdController hands each slot to AdFactory with the
 * template and the listener cast to IFeedAdListener. onAdChainBegin tells a listener that also
 * implements IOnAdChainBeginRunListener that the chain has started, passing this manager as the ad
 * space. inflatePlaceView swaps a container's children for a placeholder sized from the same
 * template, then resizes the container after layout.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.excetion.AdException;
import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;
import com.dorroto.sdk.amberadsdk.helper.FeedSizeMeasure;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.view.AmberPlaceView;

import java.util.List;

public class AmberFeedManagerImpl extends BaseAdManger implements IAmberFeedManager {

    /**
     * Feed layout template: its ratio and template height size the placeholder, and it is passed
     * to every feed controller this manager creates.
     */
    private FeedMediaTemplate mediaTemplate;

    /**
     * The placeholder fills the parent's width and wraps its height; it gets the template ratio
     * plus an extra height in pixels measured by FeedSizeMeasure from the same template.
     */
    private View createPlaceView() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AmberPlaceView placeView = new AmberPlaceView(context);
        placeView.setRatio(mediaTemplate.ratio);
        placeView.setExtraSize(FeedSizeMeasure.getTemplateHeightPx(mediaTemplate));
        placeView.setLayoutParams(lp);
        return placeView;
    }

    @Override
    public void inflatePlaceView(final ViewGroup vGroup) {
        if (vGroup != null) {
            final View placeView = createPlaceView();
            if (placeView == null) {
                return;
            }
            // Existing children are removed first so the container holds only the placeholder.
            vGroup.removeAllViews();
            vGroup.addView(placeView);

            // Resize the container to the placeholder once it has been measured
            placeView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = vGroup.getLayoutParams();
                    // A container without layout params is left at its current size.
                    if (lp != null) {
                        // A MATCH_PARENT width is kept; any other width becomes the placeholder's
                        // measured width plus horizontal padding, e.g. 300 px measured with 16 px
                        // padding on each side gives 332.
                        if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                            lp.width = placeView.getMeasuredWidth() +
                                    vGroup.getPaddingLeft() + vGroup.getPaddingRight();
                        }
                        // Height is always replaced, so a WRAP_CONTENT or fixed-height container
                        // ends up exactly the placeholder's measured height plus top and bottom
                        // padding, e.g. 180 + 8 + 8 = 196 px.
                        lp.height = placeView.getMeasuredHeight() +
                                vGroup.getPaddingTop() + vGroup.getPaddingBottom();
                        vGroup.setLayoutParams(lp);
                    }
                }
            });
        }
    }

    @Override
    protected IAdController createAdController(Context context, int slotCount, int parallelCount,
                              String slot, AdData adData, IAdListener listener) throws AdException {
        // The listener is cast to IFeedAdListener, so a manager given any other listener type
        // fails here with ClassCastException.
        return AdFactory.createFeedController(context, slotCount, parallelCount,
                slot, mediaTemplate, adData, (IFeedAdListener) listener);

    }

    @Override
    protected void onAdChainBegin(List<AdData> list) {
        // Only listeners that also implement IOnAdChainBeginRunListener are told, and the AdData
        // list is not read.
        if (adListener instanceof IOnAdChainBeginRunListener) {
            ((IOnAdChainBeginRunListener) adListener).onAdChainBeginRun(this);
            AmberAdLog.i("inflateSpaceView 且广告链不为空");
        }
    }

    @Override
    protected final boolean supportsParallelLoad() {
        return false;
    }

    protected AmberFeedManagerImpl() {
        super(null, 0, null, null, null);
    }

}
