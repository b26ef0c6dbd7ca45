/*
 * Keeps one current device and mirrors it into the shared device list's selected flags. setDevice
 * clears every listed device's flag and then marks the given one, and release unmarks it again.
 */
package com.ch.castto.dlan.service.control;

import com.ch.castto.device.model.DeviceHolder;
import com.ch.castto.device.model.DeviceItem;
import com.ch.castto.device.model.DeviceManager;
import com.ch.castto.device.util.NetworkUtils;

import java.util.Collection;

public class DlanControllerImpl implements DlanController {

    private DeviceItem currentDevice;

    @Override
    public DeviceHolder getDevice() {
        return currentDevice;
    }

    @Override
    public void setDevice(DeviceHolder device) {
        // The device must be a non-null DeviceItem, because the cast and the later setSelected
        // call both rely on it.
        currentDevice = (DeviceItem) device;
        Collection<DeviceItem> devices = DeviceManager.getInstance().getAll();
        if (NetworkUtils.isNotNull(devices)) {
            for (DeviceItem device1 : devices) {
                device1.setSelected(false);
            }
        }
        currentDevice.setSelected(true);
        DlanManager.getInstance().setEnabled(false);
    }

    @Override
    public void release() {
        // Calling release twice, or before any setDevice, does nothing.
        if (NetworkUtils.isNull(currentDevice)) return;
        currentDevice.setSelected(false);
        currentDevice = null;
    }
}
