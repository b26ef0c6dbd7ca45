/*
 * First step of the URL chain, run as the Stop listener. After Stop succeeds, it sets the
 * renderer's transport URI to the given url and chains to PlayAfterPush for Play. If Stop fails,
 * the caller's listener gets onDeviceRemoved and nothing is pushed.
 */
package com.ch.castto.dlna.control;

import com.ch.castto.device.model.ResultCallback;
import com.ch.castto.device.listener.DeviceListener;
import com.ch.castto.device.util.NetworkUtils;

class PushUrlThenPlay implements DeviceListener {
    final DeviceListener listener;
    final RenderController renderController;
    final String uri;
    final int type;

    PushUrlThenPlay(RenderController renderController, String uri, int type, DeviceListener listener) {
        this.renderController = renderController;
        this.uri = uri;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void onDeviceAdded(ResultCallback result) {
        renderController.setAvTransportUri(uri, type, new PlayAfterPush(this));
    }

    @Override
    public void onDeviceRemoved(ResultCallback result) {
        if (NetworkUtils.isNotNull(listener)) {
            listener.onDeviceRemoved(result);
        }
    }
}
