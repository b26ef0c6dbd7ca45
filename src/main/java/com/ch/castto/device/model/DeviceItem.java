/*
 * Wraps a jupnp Device as a DeviceHolder and adds a selected flag. The flag starts false and
 * changes only through setSelected.
 */
package com.ch.castto.device.model;

import org.jupnp.model.meta.Device;

public class DeviceItem implements DeviceHolder<Device> {
    private Device device;
    /**
     * 设备是否被选中
     */
    private boolean selected;

    public DeviceItem(Device device) {
        this.device = device;
    }

    @Override
    public Device getValue() {
        return device;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
