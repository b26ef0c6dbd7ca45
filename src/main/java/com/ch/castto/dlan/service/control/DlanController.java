/*
 * Contract for holding, replacing and releasing one selected device.
 */
package com.ch.castto.dlan.service.control;

import com.ch.castto.device.model.DeviceHolder;

public interface DlanController {

    DeviceHolder getDevice();

    void setDevice(DeviceHolder device);

    void release();
}
