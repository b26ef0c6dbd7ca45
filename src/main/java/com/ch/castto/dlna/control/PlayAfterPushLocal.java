/*
 * Second step of the local-media push chain. Once the transport URI is set, it logs the local URL
 * and starts Play, which reports its result to the caller's listener. A failed URI step goes to
 * the listener's onDeviceRemoved.
 */
package com.ch.castto.dlna.control;

import android.util.Log;

import com.ch.castto.device.model.ResultCallback;
import com.ch.castto.device.listener.DeviceListener;
import com.ch.castto.device.util.NetworkUtils;
import com.ch.castto.utils.CastManager;

class PlayAfterPushLocal implements DeviceListener {
    final PushLocalMediaThenPlay pushLocalMediaThenPlay;

    PlayAfterPushLocal(PushLocalMediaThenPlay pushLocalMediaThenPlay) {
        this.pushLocalMediaThenPlay = pushLocalMediaThenPlay;
    }

    @Override
    public void onDeviceAdded(ResultCallback result) {
        // Logs the raw path, not the percent-encoded form that was sent to the renderer.
        Log.e("gtf", "success: " + CastManager.getInstance().getLocalUrl() + pushLocalMediaThenPlay.videoItem.getPath());
        pushLocalMediaThenPlay.renderController.play(pushLocalMediaThenPlay.listener);
    }

    @Override
    public void onDeviceRemoved(ResultCallback result) {
        if (NetworkUtils.isNotNull(pushLocalMediaThenPlay.listener)) {
            pushLocalMediaThenPlay.listener.onDeviceRemoved(result);
        }
    }
}
