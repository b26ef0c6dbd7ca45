/*
 * Generic listener handed a ResultCallback when a device is added or removed.
 */
package com.ch.castto.device.listener;

import com.ch.castto.device.model.ResultCallback;

public interface DeviceListener<T> {

    void onDeviceAdded(ResultCallback<T> callback);

    void onDeviceRemoved(ResultCallback<T> callback);
}
