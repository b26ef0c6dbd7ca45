package com.ch.castto.utils;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import com.ch.castto.event.VipStatusEvent;
import com.ch.castto.prefs.AppPreferences;

import org.greenrobot.eventbus.EventBus;

public class MiracastDisplayMonitor implements DisplayManager.DisplayListener {

    private boolean registered = false;
    /**
     * Holds -1 until the first display that passes the flags check is added.
     */
    private int displayId = -1;
    private boolean connected;
    private Context context;
    private DisplayManager displayManager;

    /**
     * 0 means nothing pending. 1 opens pendingData as a URI, 2 opens a gallery or player by name,
     * 3 launches the pendingData package, and 4 opens the mirror-connected screen. The action runs
     * once on the next connection.
     */
    private int pendingType = 0;
    private String pendingData = "";

    public boolean isConnected() {
        return connected;
    }

    public static MiracastDisplayMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only the first call that obtains a DisplayManager takes effect. With a null handler, the
     * callbacks arrive on the calling thread's looper. The context is kept for later launches.
     */
    public void register(final Context context) {
        if (registered) {
            return;
        }
        this.displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (this.displayManager != null) {
            displayManager.registerDisplayListener(this, null);
            this.registered = true;
            this.context = context;
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
        if (displayManager != null) {
            Display display = displayManager.getDisplay(displayId);
            if (display == null) {
                return;
            }
            int flags = 0;
            try {
                flags = display.getFlags();
                // Displays with a flags value of 4 or less are ignored. If reading the flags
                // throws, the display is still handled as added.
                if (flags <= 4) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("gtf", "onDisplayAdded: " + flags);
        }

        // Only a new display id triggers connection handling, so repeated add callbacks for the
        // same id do nothing.
        if (this.displayId != displayId) {
            this.displayId = displayId;
            connected = true;
            // This is read before release(), which resets the DLNA selection, so the event carries
            // the playback state from before the switch.
            boolean isPlaying = CastManager.getInstance().isPlaying();

            hideOverlay();
            dispatchPending();
            CastManager.getInstance().release();
            if (context != null) {
                AppPreferences.appendWifiConnect(context, WifiStateMonitor.getInstance().getWifiName(context));
            }
            EventBus.getDefault().post(new VipStatusEvent(true, isPlaying));
        }
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        Log.e("gtf", "onDisplayRemoved: " + displayId);
        // Removals of other displays are ignored. The pending action is dropped so it cannot fire
        // on a later connection.
        if (this.displayId == displayId) {
            connected = false;
            if (context != null) {
                IntentLauncher.openCastFinish(context, "miracast");
            }

            pendingType = 0;
            pendingData = "";

            hideOverlay();
            EventBus.getDefault().post(new VipStatusEvent(false));
        }
    }

    @Override
    public void onDisplayChanged(int displayId) {
        Log.e("gtf", "onDisplayChanged: " + displayId);
    }

    private void hideOverlay() {
        if (context != null) {
            PlaceholderUtils.release(context);
        }
    }

    //dispatch pending
    private void dispatchPending() {
        // The pending action is cleared on both the success and failure paths, so a failed launch
        // is never retried.
        try {
            if (context == null) {
                return;
            }
            switch (pendingType) {
                case 1:
                    Uri uri = Uri.parse(pendingData);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case 2:
                    if (TextUtils.equals(pendingData, "albums")) {
                        IntentLauncher.openImageGallery(context);
                    } else if (TextUtils.equals(pendingData, "audios")) {
                        IntentLauncher.openMusicPlayer(context);
                    } else if (TextUtils.equals(pendingData, "video")) {
                        IntentLauncher.openVideoGallery(context);
                    }
                    break;
                case 3:
                    IntentLauncher.openApp(context, pendingData);
                    break;
                case 4:
                    IntentLauncher.openMirrorConnected(context, "miracast");
                    break;
                default:
                    break;
            }
            pendingType = 0;
            pendingData = "";
        } catch (Exception e) {
            e.printStackTrace();
            pendingType = 0;
            pendingData = "";
        }
    }

    /**
     * Consumed by the next onDisplayAdded that carries a new display id.
     */
    public void setPending(int type, String data) {
        this.pendingType = type;
        this.pendingData = data;
    }

    private static class InstanceHolder {
        private static final MiracastDisplayMonitor INSTANCE = new MiracastDisplayMonitor();
    }

    private MiracastDisplayMonitor() {
    }
}
