package com.ch.castto.device.model;

/**
 * Holds a device value, which callers here cast to Device.
 */
public interface DeviceHolder<T> {
    /**
     * 获取device对象
     * @return 设备
     */
    T getValue();
}
