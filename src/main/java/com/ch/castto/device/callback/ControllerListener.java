/*
 * Turns jUPnP registry events into DeviceManager entries and listener calls, for renderers that
 * offer the AV transport service.
 */
package com.ch.castto.device.callback;

import com.ch.castto.device.model.DeviceItem;
import com.ch.castto.device.model.DeviceManager;
import com.ch.castto.dlan.service.control.DlanManager;

import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;
import org.jupnp.model.meta.RemoteDevice;

/**
 * Follows the renderers on the network: each is kept in DeviceManager as a DeviceItem and handed
 * to the listener. Callbacks come on UPnP threads.
 */
public class ControllerListener extends DefaultRegistryListener {

    private volatile DeviceHolderListener listener;

    public void setListener(DeviceHolderListener listener) {
        this.listener = listener;
    }

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        // Devices without AV transport are ignored, and a device already held is not added twice,
        // so the listener hears about each device once.
        if (device.findService(DlanManager.AV_TRANSPORT_SERVICE) == null
                || DeviceManager.getInstance().findByDevice(device) != null) {
            return;
        }
        DeviceItem item = new DeviceItem(device);
        DeviceManager.getInstance().add(item);
        // Read once into a local, so a setListener call from another thread between the check and
        // the call cannot cause a null dereference.
        DeviceHolderListener listener = this.listener;
        if (listener != null) {
            listener.onAdded(item);
        }
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
        // Removals of devices that were never added, such as those without AV transport, are
        // ignored.
        DeviceItem item = DeviceManager.getInstance().findByDevice(device);
        if (item == null) {
            return;
        }
        DeviceManager.getInstance().remove(item);
        DeviceHolderListener listener = this.listener;
        if (listener != null) {
            listener.onRemoved(item);
        }
    }
}
