/*
 * Lists the supported device types from DeviceCatalog in a RecyclerView, one row per type with its
 * name and a strip of icons. Tapping any icon in the "MiraCast" row opens the Miracast screen,
 * sets the home-cast flag in AppPreferences and closes the dialog. Icons in other rows have no
 * click action. The feedback view logs a page-view tagged with this dialog and opens
 * FeedbackDialog, and show() logs this dialog's own page-view on each display.
 */
package com.ch.castto.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.R;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.utils.DeviceCatalog;
import com.renrafen.lib.util.DimensionUtils;
import com.ch.castto.utils.IntentLauncher;

import java.util.List;

public class SupportDevicesDialog extends Dialog {
    public SupportDevicesDialog(Context context) {
        super(context);
    }
    private RecyclerView devicesList;
    /**
     * Holds a row's title and the LinearLayout that receives one ImageView per icon of the device
     * type.
     */
    private static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public LinearLayout containerView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            containerView = itemView.findViewById(R.id.container);
        }
    }

    private class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
        /**
         * The adapter takes its rows from the list DeviceCatalog.getDeviceTypes() returns when the
         * adapter is constructed.
         */
        private List<DeviceCatalog.DeviceType> devices = DeviceCatalog.getDeviceTypes();

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new DeviceViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_device, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder viewHolder, int i) {
            DeviceCatalog.DeviceType deviceType = devices.get(i);
            viewHolder.titleView.setText(deviceType.name);
            // A recycled holder still carries the icons of the row it showed before, so the
            // container is emptied before this row's icons are added.
            viewHolder.containerView.removeAllViews();
            for (DeviceCatalog.DeviceIcon icon : deviceType.icons) {
                ImageView imageView = new ImageView(getContext());
                // LinearLayout params are used so a left margin can be set. Every icon, the first
                // included, gets the 5 dp margin.
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((LinearLayout.LayoutParams) layoutParams).leftMargin = DimensionUtils.dpToPx(getContext(), 5);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageResource(icon.iconRes);
                viewHolder.containerView.addView(imageView);
                // The name must equal "MiraCast" exactly, case included. Every icon in that row
                // gets an identical handler.
                if (deviceType.name.equals("MiraCast")){//目前只加这个
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentLauncher.openGotoMiracast(getContext());
                            // The flag is written before the dialog dismisses itself.
                            AppPreferences.setHomeCastFlag(getContext(),true);
                            dismiss();
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_support_devices);

        devicesList = findViewById(R.id.devicesList);
        // A default LinearLayoutManager stacks the rows vertically.
        devicesList.setLayoutManager(new LinearLayoutManager(getContext()));
        DeviceAdapter deviceAdapter = new DeviceAdapter();
        devicesList.setAdapter(deviceAdapter);

        findViewById(R.id.tvFeedback).setOnClickListener(view -> {
            // The source value separates this entry point from the check dialog's entry to
            // feedback.
            EventTracker.sendEventWithParam(getContext(), "feedback_pv", "from", "support_device");
            new FeedbackDialog(getContext()).show();
            dismiss();
        });

        findViewById(R.id.ivClose).setOnClickListener(view -> dismiss());

    }

    @Override
    public void show() {
        // The page-view is sent after super.show() on every display, not once per instance.
        super.show();
        EventTracker.sendEvent(getContext(),"support_device_pv");
    }
}
