package com.ch.castto.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ch.castto.MiracastApplication;
import com.ch.castto.dlan.service.ClingDevice;
import com.ch.castto.dlan.service.ClingUpnpService;
import com.ch.castto.dlan.service.control.DlanControllerImpl;
import com.ch.castto.dlan.service.control.DlanManager;
import com.ch.castto.dlna.control.RenderController;
import com.ch.castto.device.model.DeviceItem;
import com.ch.castto.device.callback.ControllerListener;
import com.ch.castto.device.util.NetworkUtils;
import com.ch.castto.device.util.ServiceUtils;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.message.header.ServiceTypeHeader;

/**
 * Manages the DLNA service connection and the playback state.
 */
public class CastManager {

    /**
     * Guards bindUpnpService against binding twice.
     */
    private boolean bound;
    private Context context;

    private RenderController playbackState;
    private ControllerListener statusListener;
    private DlanManager upnpController;

    private ClingDevice clingDevice = null;
    private String castUrl; //cast url

    /**
     * dlan service connection
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.e("gtf", "mUpnpServiceConnection onServiceConnected");
            bound = true;

            ClingUpnpService clingUpnpService = ((ClingUpnpService.LocalBinder) service).getService();
            upnpController = DlanManager.getInstance();
            upnpController.setUpnpService(clingUpnpService);
            upnpController.setController(new DlanControllerImpl());
            // Registering the listener here lets it receive device registry events from the
            // service.
            upnpController.getRegistry().addListener(statusListener);

            // If the local device cannot be created or added, the failure is logged and the
            // binding stays in place.
            try {
                clingDevice = new ClingDevice(context);
                upnpController.getRegistry().addDevice(clingDevice.getDevice());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.e("gtf", "mUpnpServiceConnection onServiceDisconnected");
            bound = false;
            // Rebinding works because bound was just cleared. It uses the application context
            // rather than the one from the first bind.
            bindUpnpService(MiracastApplication.appContext);
        }
    };

    private BroadcastReceiver playbackReceiver;
    private Handler playbackHandler = new PlaybackHandler();

    private CastManager() {
        this.statusListener = new ControllerListener();
        this.playbackState = new RenderController();
    }

    public static CastManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ControllerListener getStatusListener() {
        return statusListener;
    }

    /**
     * get the local address for dlna cast, asked each time, so a new network or address is used.
     */
    public String getLocalUrl() {
        castUrl = "http://" +
                NetworkUtils.getLocalIpAddress(true) + ":" + 8196;
        return castUrl;
    }

    public RenderController getPlaybackState() {
        return playbackState;
    }

    /**
     * Asks the network for renderers; they come to the status listener as they answer. Nothing is
     * sent before the UPnP service is connected or while a device is selected.
     */
    public void searchDevices() {
        ControlPoint controlPoint = ServiceUtils.getControlPoint();
        if (controlPoint != null && DlanManager.getInstance().isEnabled()) {
            controlPoint.search(new ServiceTypeHeader(DlanManager.AV_TRANSPORT_SERVICE));
        }
    }

    /**
     * Does nothing for a null context or while already bound. The stored context is later used for
     * toasts and the receiver.
     */
    public void bindUpnpService(Context ctx) {
        if (ctx != null && !bound) {
            this.context = ctx;

            Intent service = new Intent(context, ClingUpnpService.class);
            this.context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);

            registerReceiver();
        }
    }

    //register reveiver
    private void registerReceiver() {

        // These four actions map to handler messages 161 through 164 in PlaybackReceiver.
        playbackReceiver = new PlaybackReceiver();
        IntentFilter item = new IntentFilter();

        item.addAction("com.ch.amberprojector.dlan.action.playing");
        item.addAction("com.ch.amberprojector.dlan.action.paused_playback");
        item.addAction("com.ch.amberprojector.dlan.action.stopped");

        item.addAction("com.ch.amberprojector.dlan.action.transitioning");
        context.registerReceiver(playbackReceiver, item);
    }

    /**
     * Playing means the DLNA manager has a selected device and that device is flagged as selected.
     */
    public boolean isPlaying() {
        DeviceItem device = (DeviceItem) DlanManager.getInstance().getSelectedDevice();
        return device != null && device.isSelected();
    }

    /**
     * Does nothing until a context is set and the service has connected.
     */
    public void stopPlayback() {
        if (context != null && upnpController != null) {
            upnpController.stop();
        }
    }

    /**
     * Stops the render state, resets the DLNA selection and removes the placeholder overlay.
     */
    public void release() {
        if (getInstance().getPlaybackState() != null) {
            getInstance().getPlaybackState().stop(null);
        }
        DlanManager.getInstance().reset();
        PlaceholderUtils.release(MiracastApplication.appContext);
    }


    private static class InstanceHolder {
        final static CastManager INSTANCE = new CastManager();
    }


    /**
     * Created with the looper of the thread that first calls getInstance, so that thread must have
     * a Looper. Messages 161, 162 and 163 set media types 1, 2 and 3.
     */
    private final class PlaybackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 161:
                    Toast.makeText(context, "正在投放", Toast.LENGTH_SHORT).show();
                    playbackState.setMediaType(1);
                    break;

                case 162:
                    playbackState.setMediaType(2);
                    break;

                case 163:
                    playbackState.setMediaType(3);
                    break;

                case 164:
                    Toast.makeText(context, "正在连接", Toast.LENGTH_SHORT).show();
                    break;

                case 165:
                    Log.e("gtf", "Execute ERROR_ACTION");
                    Toast.makeText(context, "投放失败", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Turns playback broadcasts into handler messages so the state changes and toasts run on the
     * handler's thread.
     */
    private class PlaybackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.e("gtf", "Receive playback intent:" + action);
            if ("com.ch.amberprojector.dlan.action.playing".equals(action)) {
                playbackHandler.sendEmptyMessage(161);

            } else if ("com.ch.amberprojector.dlan.action.paused_playback".equals(action)) {
                playbackHandler.sendEmptyMessage(162);

            } else if ("com.ch.amberprojector.dlan.action.stopped".equals(action)) {
                playbackHandler.sendEmptyMessage(163);

            } else if ("com.ch.amberprojector.dlan.action.transitioning".equals(action)) {
                playbackHandler.sendEmptyMessage(164);
            }
        }

    }

}
