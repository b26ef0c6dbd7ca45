/*
 * Shows the devices found by CastManager's search and lets the user pick one as the cast target.
 * On create it reads where it was opened from, starts a search, copies DlanManager's known devices
 * into the list, and registers a listener that adds and removes rows on the UI thread as devices
 * appear and disappear. Picking a row needs the storage permission first; the row is parked in
 * pendingPosition and replayed once the permission is granted. A successful pick stores the device
 * as selected in DlanManager, posts FlagEvent(true), opens the connected screen and closes; the
 * disconnect button releases the cast and posts FlagEvent(false).
 */
package com.ch.castto.ui.main.dlan;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ch.castto.R;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.tracking.StartPageHelper;
import com.ch.castto.device.callback.DeviceHolderListener;
import com.ch.castto.device.model.DeviceHolder;
import com.ch.castto.device.model.DeviceItem;
import com.ch.castto.device.model.DeviceManager;
import com.ch.castto.device.util.NetworkUtils;
import com.ch.castto.base.AbsActivity;
import com.ch.castto.dialogs.CheckDialog;
import com.ch.castto.dialogs.FeedbackDialog;
import com.ch.castto.event.FlagEvent;
import com.ch.castto.event.VipStatusEvent;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.ui.main.dlan.adapter.DeviceAdapter;
import com.ch.castto.utils.MiracastDisplayMonitor;
import com.ch.castto.utils.CastManager;
import com.ch.castto.utils.IntentLauncher;
import com.ch.castto.utils.NativeAdLoader;
import com.ch.castto.utils.PlaceholderUtils;
import com.ch.castto.utils.StatusBarUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SearchDeviceActivity extends AbsActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private DeviceAdapter adapter;
    /**
     * The adapter is built over this same list object, so every change here must be followed by
     * notifyDataSetChanged or setNewData to show on screen.
     */
    private List<DeviceItem> devices = new ArrayList<>();
    private ImageView backButton;
    private RecyclerView deviceList;
    private TextView disconnectButton;
    private ImageView refreshButton;
    private ImageView statusIcon;
    private ImageView questionButton;
    private LottieAnimationView loadingAnimation;
    private TextView searchText;
    private TextView titleText;
    private View descLayout;
    private View feedbackButton;
    /**
     * Only the first entry is checked for a rationale, so the request flow with code 1 relies on
     * this array holding a single permission.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set from the launching intent in trackPageView, which onCreate calls before initViews
     * because initViews picks the title from this value.
     */
    private String from = "";
    /**
     * Row index tapped while the storage permission was missing, or -1 for none;
     * onRequestPermissionsResult replays it and onRemoved shifts it so it keeps pointing at the
     * same device.
     */
    private int pendingPosition = -1;

    private void updateDisconnectVisibility() {
        if (disconnectButton != null && devices != null) {
            // An empty list hides the button but keeps its layout space.
            disconnectButton.setVisibility(this.devices.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Starts a new search, then fills the list at once from the devices already known; devices
     * found later arrive through the onAdded callback set in initViews.
     */
    private void refreshDevices() {
        CastManager.getInstance().searchDevices();
        loadDeviceList();
        // An animation failure is only logged, so the refresh click and onCreate still finish with
        // the list already loaded.
        try {
            playSearchAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.image_back);
        backButton.setOnClickListener(this);
        deviceList = findViewById(R.id.device_recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        deviceList.setLayoutManager(manager);
        // The adapter shares the devices list rather than copying it, so the listener callbacks
        // and loadDeviceList update what it shows.
        adapter = new DeviceAdapter(this.devices);
        adapter.setOnItemClickListener(this);
        deviceList.setAdapter(adapter);
        disconnectButton = findViewById(R.id.disconnect);
        // At this point the list is still empty, so the button starts hidden until loadDeviceList
        // or onAdded adds a device.
        updateDisconnectVisibility();
        refreshButton = findViewById(R.id.refersh);
        disconnectButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        updateDisconnectBackground();
        // The callbacks touch devices and the adapter only inside runOnUiThread, so the list is
        // changed on the main thread even when the device events come from elsewhere.
        CastManager.getInstance().getStatusListener()
                .setListener(new DeviceHolderListener() {
                    @Override
                    public void onRemoved(final DeviceHolder device) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A row waiting for the storage permission keeps pointing at its device.
                                int index = devices.indexOf(device);
                                // Example: pending row 3 and the device at row 1 is removed, so
                                // index 1 is below 3 and pendingPosition becomes 2, still the same
                                // device; removing row 3 itself clears it to -1, and rows after it
                                // leave it unchanged.
                                if (index == pendingPosition) {
                                    pendingPosition = -1;
                                } else if (index >= 0 && index < pendingPosition) {
                                    pendingPosition--;
                                }
                                devices.remove(device);
                                updateDisconnectVisibility();
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onAdded(final DeviceHolder device) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The device is cast to DeviceItem and appended without a check
                                // for an existing entry, so the list holds whatever the listener
                                // reports, in arrival order.
                                devices.add((DeviceItem) device);
                                updateDisconnectVisibility();
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
        questionButton = findViewById(R.id.question);
        questionButton.setOnClickListener(this);
        loadingAnimation = findViewById(R.id.lottie);
        searchText = findViewById(R.id.search);
        titleText = findViewById(R.id.title);
        descLayout = findViewById(R.id.desc_parent);
        feedbackButton = findViewById(R.id.tvFeedback);
        feedbackButton.setOnClickListener(this);
        // A null extra falls to the default; only "from_mir_cast_fail" shows the alternate title
        // together with the description block.
        switch (from == null ? "" : from) {
            case "from_mir_cast_fail":
                titleText.setText(R.string.try_planB);
                descLayout.setVisibility(View.VISIBLE);
                break;
            default:
                titleText.setText(R.string.search_equipment);
                descLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        NativeAdLoader.loadAd(this, findViewById(R.id.ad_frame), getString(R.string.amber_ad_app_id), getString(R.string.device_search));
    }

    private void updateDisconnectBackground() {
        // The background depends only on whether DlanManager has a selected device, so it is
        // refreshed after each place the selection may change.
        disconnectButton.setBackgroundResource(com.ch.castto.dlan.service.control.DlanManager.getInstance().getSelectedDevice() == null ? R.drawable.bg_disconnect : R.drawable.bg_refersh);
    }

    /**
     * 加载最新的设备列表
     */
    private void loadDeviceList() {
        // The local collection shadows the field; DeviceManager receives this collection before
        // the null check, so it gets it even when it is null.
        Collection<com.ch.castto.device.model.DeviceItem> devices = com.ch.castto.dlan.service.control.DlanManager.getInstance().getDevices();
        DeviceManager.getInstance().setAll(devices);
        if (devices != null) {
            // Clearing and refilling keeps the same list object that the adapter and the device
            // callbacks hold; a null collection leaves the current rows untouched.
            this.devices.clear();
            this.devices.addAll(devices);
            updateDisconnectVisibility();
            adapter.setNewData(this.devices);
        }
    }

    private void trackPageView() {
        // Stores the extra in the from field that initViews and onItemClick read later; with no
        // extra no page-view event is sent.
        from = getIntent().getStringExtra("from");
        if (!TextUtils.isEmpty(from)) {
            HashMap<String, String> hashMap = new HashMap<>();
            // Example: "home_top_button" is reported as "btn_cast"; any other non-empty value is
            // sent unchanged.
            hashMap.put("from", from.equals("home_top_button") ? "btn_cast" : from);
            EventTracker.sendEventWithMap(this, "device_search_pv", hashMap);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // Without the permission the tap is parked: if it was asked before and Android will no
        // longer show a rationale, the permission dialog screen is opened; otherwise on API 23 and
        // later the system request is made with code 1 and marked as asked.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            pendingPosition = position;
            if (AppPreferences.isStoryPermissionRequested(this) && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                IntentLauncher.openPermissionDialog(this);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, 1);
                AppPreferences.setStoryPermissionRequested(this);
            }
            return;
        }
        pendingPosition = -1;
        // position comes from the adapter or from pendingPosition and indexes devices directly.
        DeviceItem click = devices.get(position);
        if (NetworkUtils.isNull(click)) return;
        DeviceItem item = (DeviceItem) com.ch.castto.dlan.service.control.DlanManager.getInstance().getSelectedDevice();
        // Tapping the device that is already selected, compared by identity string, does nothing
        // and leaves this screen open.
        if (item != null && click.getValue().getIdentity().toString().equals(item.getValue().getIdentity().toString())) {
            return;
        }
        com.ch.castto.dlan.service.control.DlanManager.getInstance().setSelectedDevice(click);
        updateDisconnectBackground();
        adapter.notifyDataSetChanged();
        // The tag passed to the connected screen depends on how this search screen was opened.
        if (TextUtils.equals(from, "home_top_button")) {
            IntentLauncher.openDlanConnected(this, "home_top_dlan");
        } else {
            IntentLauncher.openDlanConnected(this, "dlan");
        }
        PlaceholderUtils.release(this);
        // FlagEvent(true) lets subscribers such as AudioDetailActivity play a row they kept
        // waiting for a device.
        org.greenrobot.eventbus.EventBus.getDefault().post(new FlagEvent(true));
        finish();
    }

    /**
     * 播放搜索动画
     */
    private void playSearchAnimation() {
        // While searching, the animation and search text replace the title; the end listener swaps
        // them back.
        loadingAnimation.setVisibility(View.VISIBLE);
        searchText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        loadingAnimation.setImageAssetsFolder("search/");
        loadingAnimation.setAnimation("search.json");
        loadingAnimation.loop(true);
        loadingAnimation.loop(true);
        loadingAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                searchText.setVisibility(View.GONE);
                loadingAnimation.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        loadingAnimation.playAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.disconnect:
                // 如果设备已经选中，取消选中并释放
                DeviceItem selectedDevice = (DeviceItem) com.ch.castto.dlan.service.control.DlanManager.getInstance().getSelectedDevice();
                // Only a selected device that also reports isSelected is released; otherwise a
                // hint is shown if a Miracast display is connected, and with neither nothing
                // happens.
                if (selectedDevice != null && selectedDevice.isSelected()) {
                    CastManager.getInstance().release();
                    // 取消
                    org.greenrobot.eventbus.EventBus.getDefault().post(new com.ch.castto.event.FlagEvent(false));
                    updateDisconnectBackground();
                    adapter.notifyDataSetChanged();
                    finish();
                } else if (MiracastDisplayMonitor.getInstance().isConnected()) {
                    Toast.makeText(this, getString(R.string.disconnect_hint), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.refersh:
                // Refreshing can change nothing about the selection itself, but the background is
                // re-read after the list reload.
                refreshDevices();
                updateDisconnectBackground();
                break;
            case R.id.question:
                new CheckDialog(this).show();
                break;
            case R.id.tvFeedback:
                EventTracker.sendEventWithParam(this, "feedback_pv", "from", "dlan_connect");
                new FeedbackDialog(this).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole activity life and paired with the unregister in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        setContentView(R.layout.activity_search_device);
        StartPageHelper.sendAdEvent(this, "adpv_device_search", getString(R.string.device_search));
        // Must run before initViews, which chooses the title from the value read here.
        trackPageView();
        StatusBarUtils.setStatusBarTint(this, Color.parseColor("#0084FB"));
        loadAd();
        initViews();
        refreshDevices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(VipStatusEvent event) {
        if (statusIcon == null) {
            return;
        }
        statusIcon.setVisibility(event.getEnabled() ? View.VISIBLE : View.INVISIBLE);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the one onItemClick uses, is handled; an empty result, as from an
        // interrupted request, is ignored.
        if (requestCode != 1) {
            return;
        }
        if (grantResults.length < 1) {
            return;
        }
        // The stored row is clicked again with null adapter and view,
        // which onItemClick does not use.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingPosition != -1) {
                onItemClick(null, null, pendingPosition);
                pendingPosition = -1;
            }
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            IntentLauncher.openPermissionDialog(this);
        }
    }
}
