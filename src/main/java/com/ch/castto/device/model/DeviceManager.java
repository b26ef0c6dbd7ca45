/*
 * Process-wide list of DeviceItem wrappers for jupnp devices. The list is static, so every
 * instance shares it. getInstance creates the instance and a fresh list whenever either is
 * missing.
 */
package com.ch.castto.device.model;

import java.util.ArrayList;
import java.util.Collection;

import org.jupnp.model.meta.Device;

import com.ch.castto.device.util.NetworkUtils;

public class DeviceManager  {
    private static DeviceManager instance;
    private static Collection<DeviceItem> devices;

    private DeviceManager() { }

    public static DeviceManager getInstance() {
        if(NetworkUtils.isNull(instance)) {
            instance = new DeviceManager();
        }

        if(devices == null) {
            devices = new ArrayList<>();
        }

        return instance;
    }

    /**
     * Duplicates are kept, because nothing checks whether the device is already listed.
     */
    public void add(DeviceItem device) {
        devices.add(device);
    }

    public DeviceItem findByDevice(Device device) {
        for (DeviceItem item : devices) {
            Device value = item.getValue();
            // Matches with equals on the wrapped device and returns the first hit. The result is
            // null when nothing matches.
            if(value != null && value.equals(device)) {
                return item;
            }
        }

        return null;
    }

    public Collection<DeviceItem> getAll() {
        // Returns the live collection, so changes a caller makes also change the manager's list.
        return devices;
    }

    public void remove(DeviceItem deviceItem) {
        devices.remove(deviceItem);
    }

    public void setAll(Collection<DeviceItem> devices) {
        // Replaces the shared list. After a null is passed in, the next getInstance starts a new
        // empty list.
        DeviceManager.devices = devices;
    }
}
