/*
 * Callback pair notified with a DeviceHolder when a device is added or removed.
 */
package com.ch.castto.device.callback;

import com.ch.castto.device.model.DeviceHolder;

public interface DeviceHolderListener {
    void onAdded(DeviceHolder device);

    void onRemoved(DeviceHolder device);
}
