/*
 * Holds, in one process-wide instance, the state the DLNA cast path shares: the UPnP service once
 * it connects, and the controller that keeps the selected renderer. Callers must inject both
 * through the setters first. Until then the device and registry queries return null and selection
 * calls do nothing. getDevices bridges the UPnP registry to DeviceManager's items, and reset tears
 * down the selection and turns searching back on.
 */
package com.ch.castto.dlan.service.control;

import com.ch.castto.device.model.ControlPointProvider;
import com.ch.castto.device.model.DeviceHolder;
import com.ch.castto.device.model.DeviceItem;
import com.ch.castto.device.model.DeviceManager;
import com.ch.castto.dlan.service.ClingUpnpService;
import com.ch.castto.utils.CastManager;

import java.util.ArrayList;
import java.util.Collection;

import org.jupnp.model.meta.Device;
import org.jupnp.model.types.ServiceType;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.registry.Registry;

/**
 * The DLNA side of casting: the UPnP service, the renderers it knows, and the one selected, which
 * the controller keeps. While a device is selected no new search is sent.
 */
public class DlanManager {

    /**
     * A renderer is a device with this service.
     */
    public static final ServiceType AV_TRANSPORT_SERVICE = new UDAServiceType("AVTransport");

    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static final DlanManager INSTANCE = new DlanManager();

    private ClingUpnpService upnpService;
    private DlanController controller;
    /**
     * volatile so that a change made on one thread is seen by other threads that call isEnabled;
     * it starts true.
     */
    private volatile boolean enabled = true;

    private DlanManager() {
    }

    public static DlanManager getInstance() {
        return INSTANCE;
    }

    public void setUpnpService(ClingUpnpService upnpService) {
        this.upnpService = upnpService;
    }

    public void setController(DlanController controller) {
        this.controller = controller;
    }

    /**
     * Null until the UPnP service is connected.
     */
    public Registry getRegistry() {
        return upnpService == null ? null : upnpService.getRegistry();
    }

    public ControlPointProvider getControlPointProvider() {
        // The service object itself acts as the control point provider, so this is null before
        // setUpnpService too.
        return upnpService;
    }

    public DeviceHolder getSelectedDevice() {
        return controller == null ? null : controller.getDevice();
    }

    public DeviceHolder getCurrentDevice() {
        // Gives the same result as getSelectedDevice.
        return getSelectedDevice();
    }

    public void setSelectedDevice(DeviceItem device) {
        if (controller != null) {
            // With no controller set, the selection is dropped silently.
            controller.setDevice(device);
        }
    }

    /**
     * The renderers the registry knows, each as the item DeviceManager already holds for it, so
     * that its selection stays. Null until the UPnP service is connected.
     */
    public Collection<DeviceItem> getDevices() {
        if (upnpService == null) {
            return null;
        }
        Collection<DeviceItem> devices = new ArrayList<>();
        // Only devices offering AVTransport are listed, and a new list is built on each call, so
        // callers may keep or change it.
        for (Device device : upnpService.getRegistry().getDevices(AV_TRANSPORT_SERVICE)) {
            DeviceItem item = DeviceManager.getInstance().findByDevice(device);
            // A device DeviceManager does not know gets a fresh item here, which this method does
            // not add to DeviceManager.
            devices.add(item != null ? item : new DeviceItem(device));
        }
        return devices;
    }

    /**
     * Whether device searches are sent.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Stops what the selected device plays.
     */
    public void stop() {
        // Goes through CastManager's shared playback state rather than the controller, so it does
        // not depend on a controller being set here.
        CastManager.getInstance().getPlaybackState().stop(null);
    }

    /**
     * Drops the selected device and lets searches go out again.
     */
    public void reset() {
        if (controller != null) {
            controller.release();
        }
        // Searching is switched back on even when no controller was ever set.
        enabled = true;
    }
}
