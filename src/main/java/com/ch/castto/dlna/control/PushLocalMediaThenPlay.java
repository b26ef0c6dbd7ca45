/*
 * First step of the local-media chain, run as the Stop listener. After Stop succeeds, it sets the
 * renderer's transport URI to the local server URL plus the item's path, then hands off to
 * PlayAfterPushLocal. If Stop fails, the caller's listener gets onDeviceRemoved and nothing is
 * pushed.
 */
package com.ch.castto.dlna.control;

import com.ch.castto.device.model.ResultCallback;
import com.ch.castto.device.listener.DeviceListener;
import com.ch.castto.device.util.NetworkUtils;
import com.ch.castto.media.model.VideoItem2;
import com.ch.castto.utils.CastManager;

class PushLocalMediaThenPlay implements DeviceListener {
    final DeviceListener listener;
    final RenderController renderController;
    final VideoItem2 videoItem;
    final int type;

    PushLocalMediaThenPlay(RenderController renderController, VideoItem2 videoItem, int type, DeviceListener listener) {
        this.renderController = renderController;
        this.videoItem = videoItem;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void onDeviceAdded(ResultCallback result) {
        // The path is percent-encoded inside setAvTransportUri, not here.
        renderController.setAvTransportUri(CastManager.getInstance().getLocalUrl() + videoItem.getPath(), type, new PlayAfterPushLocal(this));

    }

    @Override
    public void onDeviceRemoved(ResultCallback result) {
        if (NetworkUtils.isNotNull(listener)) {
            listener.onDeviceRemoved(result);
        }
    }
}
