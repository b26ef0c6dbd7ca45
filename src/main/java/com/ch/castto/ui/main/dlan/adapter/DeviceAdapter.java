/*
 * Binds DeviceItem entries to rows built from item_layout_device: each row gets the same cast
 * icon, the device's friendly name, and a connected marker shown only for the device that
 * DlanManager reports as selected. The marker is worked out at bind time from DlanManager, so rows
 * change only when the list is bound again after the selection changes.
 */
package com.ch.castto.ui.main.dlan.adapter;

import com.ch.castto.R;
import com.ch.castto.device.model.DeviceItem;
import com.ch.castto.dlan.service.control.DlanManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DeviceAdapter extends BaseQuickAdapter<DeviceItem, BaseViewHolder> {
    /**
     * The list is handed to the base adapter, which binds each entry through convert.
     */
    public DeviceAdapter(List<DeviceItem> list) {
        super(R.layout.item_layout_device, list);
    }

    @Override
    protected void convert(BaseViewHolder
                                   holder, DeviceItem item) {
        holder.setImageResource(R.id.device_icon, R.mipmap.ic_cast_screen_dlan);
        // Assumes every item has a non-null value with non-null details, since the name is read
        // through both.
        holder.setText(R.id.device_name, item.getValue().getDetails().getFriendlyName());

        // Mark the device that is currently selected for casting
        if (DlanManager.getInstance().getSelectedDevice() != null && item.getValue()
                .equals(DlanManager.getInstance().getSelectedDevice().getValue())) {
            // Visibility is set in both branches because a recycled row view keeps the marker
            // state of the last item bound to it.
            holder.setVisible(R.id.device_connected,      true);
        } else {
            holder.setVisible(R.id.device_connected, false);
        }
    }
}
