/*
 * Second step of the URL push chain. Once SetAVTransportURI succeeds, it issues Play and passes on
 * the caller's listener, which gets Play's result. A SetAVTransportURI failure goes straight to
 * that listener's onDeviceRemoved.
 */
package com.ch.castto.dlna.control;

import com.ch.castto.device.model.ResultCallback;
import com.ch.castto.device.listener.DeviceListener;
import com.ch.castto.device.util.NetworkUtils;

class PlayAfterPush implements DeviceListener {
    final PushUrlThenPlay pushUrlThenPlay;

    PlayAfterPush(PushUrlThenPlay pushUrlThenPlay) {
        this.pushUrlThenPlay = pushUrlThenPlay;
    }

    @Override
    public void onDeviceAdded(ResultCallback result) {
        pushUrlThenPlay.renderController.play(pushUrlThenPlay.listener);

    }

    @Override
    public void onDeviceRemoved(ResultCallback result) {
        if (NetworkUtils.isNotNull(pushUrlThenPlay.listener)) {
            pushUrlThenPlay.listener.onDeviceRemoved(result);
        }
    }
}
