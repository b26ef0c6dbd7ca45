/*
 * Runs the screen shown once a dlan device is connected. onCreate reports the connection, loads a
 * native ad and an interstitial, builds the header and a grid of three local media shortcuts, and
 * 400 ms later casts a bundled test image. Every exit path (back arrow, back key, grid tap) goes
 * through exitPage, which either shows a loaded interstitial and finishes 400 ms later, or opens
 * the pending page, or just finishes. The pendingPage field is shared state: onItemClick sets it,
 * and openPendingPage consumes and clears it, either directly or from the interstitial's close
 * callback. A VipEvent from EventBus hides the native ad frame.
 */
package com.ch.castto.ui.main.dlan;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.ch.castto.MiracastApplication;
import com.ch.castto.R;
import com.ch.castto.ads.InterstitialAdManager;
import com.ch.castto.base.AbsActivity;
import com.ch.castto.bean.WebBean;
import com.ch.castto.billing.BillingController;
import com.ch.castto.device.listener.DeviceListener;
import com.ch.castto.device.model.DeviceItem;
import com.ch.castto.device.model.ResultCallback;
import com.ch.castto.dialogs.ConnectedDialog;
import com.ch.castto.dlan.service.control.DlanManager;
import com.ch.castto.event.VipEvent;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.tracking.StartPageHelper;
import com.ch.castto.ui.main.h.WebAdapter;
import com.ch.castto.utils.AppForeground;
import com.ch.castto.utils.CastManager;
import com.ch.castto.utils.IntentLauncher;
import com.ch.castto.utils.NativeAdLoader;
import com.ch.castto.utils.StatusBarUtils;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DlanConnectedActivity extends AbsActivity implements View.OnClickListener,
        com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {
    private ImageView backButton;
    private TextView dlanText;
    private ImageView headerImage;
    private NestedScrollView scrollView;
    /**
     * Pixel height of 80 dp, set in onCreate; once the scroll offset reaches it, the header is
     * fully transparent.
     */
    private int scrollThreshold;
    private View deviceConnectedView;

    /**
     * Only assigned here, so updateTitle always takes the device-name branch.
     */
    private boolean isDlanMode = true;
    /**
     * Only assigned here, so initViews always shows and fills the recommend grid.
     */
    private boolean showRecommend = true;

    /**
     * Shows the selected device's friendly name. If there is no device or the name is empty, the
     * text the layout already holds is kept.
     */
    private void updateTitle() {
        if (isDlanMode) {
            DeviceItem item = (DeviceItem) DlanManager.getInstance().getSelectedDevice();
            if (item != null && !TextUtils.isEmpty(item.getValue().getDetails().getFriendlyName())) {
                dlanText.setText(item.getValue().getDetails().getFriendlyName());
            }
        } else {
            dlanText.setText(getString(R.string.mirror_cast));
        }
    }

    /**
     * Tags the shared connect-success event with connect_type "dlan" so it can be told apart from
     * the miracast screen's report.
     */
    private void reportConnectSuccess() {
        HashMap<String, String> map = new HashMap<>();
        map.put("connect_type", "dlan");
        EventTracker.sendEventWithMap(this, "device_connect_success", map);
    }

    /**
     * runOnUiThread lets this be called from any thread, such as a push callback after the copy
     * thread in loadTestImage.
     */
    private void showConnectedDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConnectedDialog connectedDialog = new ConnectedDialog(DlanConnectedActivity.this);
                connectedDialog.show();
            }
        });
    }

    /**
     * The cast URL is the local URL prefix with the file's absolute path appended, e.g. "<local
     * url>" + "/…/CastScreen/test.png". Only the removed callback reacts, by showing the connected
     * dialog; the added callback does nothing.
     */
    private void pushFile(File file) {
        CastManager.getInstance().getPlaybackState().pushUrl(CastManager.getInstance().getLocalUrl() + file.getAbsolutePath(),
                0, new DeviceListener() {
                    @Override
                    public void onDeviceAdded(ResultCallback result) {

                    }

                    @Override
                    public void onDeviceRemoved(ResultCallback result) {
                        showConnectedDialog();
                    }
                });
    }

    // Copies the bundled test image to external storage if needed, then casts it
    private void loadTestImage() {
        File dir = Environment.getExternalStorageDirectory();
        File file = new File(dir, "CastScreen/test.png");
        // A copy left by an earlier run is cast straight away, with no background thread.
        if (file.exists()) {
            pushFile(file);
        } else {
            // The asset copy runs on a new thread so disk I/O stays off the main thread; pushFile
            // is then called from that thread.
            new Thread(() -> {
                try {
                    InputStream inputStream = getAssets().open("test.png");
                    File file1 = new File(dir, "CastScreen/");
                    // The sink needs the CastScreen directory to exist before it can open test.png
                    // inside it.
                    if (!file1.exists()) {
                        file1.mkdirs();
                    }

                    // try-with-resources closes both buffers, and closing the Okio source also
                    // closes the asset stream; writeAll drains the whole asset into the file.
                    try (BufferedSource bufferedSource = Okio.buffer(Okio.source(inputStream));
                         BufferedSink bufferedSink = Okio.buffer(Okio.sink(file))) {
                        bufferedSink.writeAll(bufferedSource);
                    }

                    // Called only after the streams are closed, so the file is complete before it
                    // is cast.
                    pushFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    /**
     * Pro users get no manager, so interstitialAd stays null and exitPage never shows an ad. The
     * request event is sent right after loadAd starts.
     */
    public void loadInterstitialAd() {
        if (BillingController.getInstance().isPro()) {
            return;
        }
        final String placement = getString(R.string.device_connected_instert);
        interstitialManager = new AmberInterstitialManager(this, getString(R.string.amber_ad_app_id), placement, new AmberInterstitialAdListener() {
            @Override
            public void onAdLoadSuccess(AmberInterstitialAd amberInterstitialAd) {
                // Kept for exitPage, which shows the ad only when this is non-null.
                interstitialAd = amberInterstitialAd;
                StartPageHelper.sendAdEvent(DlanConnectedActivity.this, "Cast_DeviceConnectedInsert_loaded",
                        placement);
            }

            @Override
            public void onAdClosed(AmberInterstitialAd amberInterstitialAd) {
                // Closing the ad opens the page picked in the grid; if pendingPage is empty, the
                // switch matches nothing.
                openPendingPage();
            }

            @Override
            public void onAdClick(AmberInterstitialAd amberInterstitialAd) {
                StartPageHelper.sendAdEvent(DlanConnectedActivity.this, "Cast_DeviceConnectedInsert_click",
                        placement);
            }

            @Override
            public void onAdShow(AmberInterstitialAd amberInterstitialAd) {
                StartPageHelper.sendAdEvent(DlanConnectedActivity.this, "Cast_DeviceConnectedInsert_show",
                        placement);
            }

            @Override
            public void onError(String s) {
                String tag = "loadFirstScreenAd--onError: " + s;
            }

            @Override
            public void onAdRequest(AmberInterstitialAd amberInterstitialAd) {
            }
        });
        interstitialManager.loadAd();
        StartPageHelper.sendAdEvent(this, "Cast_DeviceConnectedInsert_request", placement);
    }

    /**
     * Empty means no page is pending; holds one of "albums", "video" or "audios" between a grid
     * tap and openPendingPage.
     */
    private String pendingPage = "";

    /**
     * Marks the cast-finish flag before anything else, so it is set on every exit path.
     */
    private void exitPage() {
        AppPreferences.setCastFinishShown(this, true);
        if (interstitialManager != null) {
            interstitialManager.destroy();
        }

        // The ad is shown only if it has loaded, the app is in the foreground and the user is not
        // pro; the activity then finishes 400 ms later, and the pending page opens from
        // onAdClosed.
        if (interstitialAd != null && AppForeground.isForeground(this) &&
                !BillingController.getInstance().isPro()) {
            interstitialAd.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DlanConnectedActivity.this.finish();
                }
            }, 400);
            return;
        }
        // No ad to show: a pending page opens directly, otherwise the screen just closes.
        if (TextUtils.isEmpty(pendingPage)) {
            finish();
        } else {
            openPendingPage();
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * Fades the header out linearly with scroll. With a 200 px threshold, scrollY 50 gives a ratio
     * of 0.25 and alpha 0.75; scrollY 300 is clamped to 1, giving alpha 0.
     */
    private void updateHeaderAlpha(int scrollY, int threshold) {
        float alpha = (float) (1.0 * scrollY / threshold);
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        alpha = 1.0f - alpha;

        if (deviceConnectedView != null) {
            deviceConnectedView.setAlpha(alpha);
        }
        if (dlanText != null) {
            dlanText.setAlpha(alpha);
        }
        if (headerImage != null) {
            headerImage.setAlpha(alpha);
        }
    }

    private WebAdapter adapter;
    private RecyclerView recyclerView;
    private List<WebBean> webBeans = new ArrayList<>();
    private View recommendParent;
    private TextView recommendText;

    /**
     * The url keys match the switch cases in onItemClick and openPendingPage. Items are appended,
     * so a second call would list them twice.
     */
    private void loadPageItems() {
        WebBean webBean = new WebBean();
        webBean.setName(getString(R.string.name_albums));
        webBean.setIconRes(R.mipmap.icon_albums);
        webBean.setUrl("albums");
        webBeans.add(webBean);

        WebBean webBean1 = new WebBean();
        webBean1.setName(getString(R.string.name_video));
        webBean1.setIconRes(R.mipmap.icon_video);
        webBean1.setUrl("video");
        webBeans.add(webBean1);

        WebBean webBean2 = new WebBean();
        webBean2.setName(getString(R.string.name_audios));
        webBean2.setIconRes(R.mipmap.icon_audios);
        webBean2.setUrl("audios");
        webBeans.add(webBean2);

        adapter.setNewData(webBeans);
    }

    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        // Ignores positions past the end of the list.
        if (webBeans != null && webBeans.size() > position) {
            String url = webBeans.get(position).getUrl();
            // A url outside the three cases leaves pendingPage unchanged.
            switch (url) {
                case "albums":
                    pendingPage = "albums";
                    break;

                case "video":
                    pendingPage = "video";
                    break;

                case "audios":
                    pendingPage = "audios";
                    break;
            }
            EventTracker.sendEvent(this, "dlan_success_page_local_click");
            // exitPage either opens the chosen page at once or leaves it to the interstitial's
            // close callback.
            exitPage();
        }
    }

    // Opens the local media page chosen before leaving this screen
    private void openPendingPage() {
        // Uses the application context, so the launch does not depend on this activity, which may
        // already be finishing.
        switch (pendingPage) {
            case "audios":
                IntentLauncher.openAudioDetail(MiracastApplication.appContext,
                        "connected_page");
                break;

            case "albums":
                IntentLauncher.openPictureFolder(MiracastApplication.appContext,
                        "connected_page");
                break;

            case "video":
                IntentLauncher.openVideoDetail(MiracastApplication.appContext,
                        "connected_page");
                break;
        }
        // Cleared so the same page is not opened a second time.
        pendingPage = "";
    }

    private void initViews() {
        backButton = findViewById(R.id.image_back);
        backButton.setOnClickListener(this);

        dlanText = findViewById(R.id.text_dlan);
        headerImage = findViewById(R.id.image);

        scrollView = findViewById(R.id.nested_scrollView);
        deviceConnectedView = findViewById(R.id.device_connected);
        // View.setOnScrollChangeListener needs API 23; on older devices the header keeps full
        // opacity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    // i1 is the new vertical scroll offset, the second value the listener passes.
                    updateHeaderAlpha(i1, scrollThreshold);
                }
            });
        }

        // Runs after dlanText is found, since updateTitle writes to it.
        updateTitle();

        if (showRecommend) {
            recommendParent = findViewById(R.id.recommend_parent);
            recommendParent.setVisibility(View.VISIBLE);

            recommendText = findViewById(R.id.recommend_text);
            recommendText.setText(R.string.dlan_recommend);

            recyclerView = findViewById(R.id.local_recycler_view);
            // The adapter must exist before loadPageItems, which hands it the list through
            // setNewData.
            adapter = new WebAdapter(webBeans, 1);
            adapter.setOnItemClickListener(this);
            // Three columns put the three shortcuts in one row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
            loadPageItems();
        }
    }

    /**
     * Fills ad_frame, the view that onEvent hides when a VipEvent arrives.
     */
    private void loadNativeAd() {
        String configId = getString(R.string.amber_ad_app_id);
        String placement = getString(R.string.device_connected_native);
        ViewGroup frameLayout = findViewById(R.id.ad_frame);
        NativeAdLoader.loadAd(this, frameLayout, configId, placement,
                R.layout.include_main_item_ad);
    }

    private AmberInterstitialManager interstitialManager;
    private AmberInterstitialAd interstitialAd;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_back) {
            exitPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event can be delivered; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_dlan_connected);
        // Page-view events for the native placement, this screen's interstitial placement and the
        // media-open interstitial placement.
        StartPageHelper.sendAdEvent(this, "adpv_device_connected_native",
                getString(R.string.device_connected_native));
        StartPageHelper.sendAdEvent(this, "adpv_device_connected_insert",
                getString(R.string.device_connected_instert));
        StartPageHelper.sendAdEvent(this, "adpv_media_open_insert",
                getString(R.string.media_open_insert));
        StatusBarUtils.setStatusBarTint(this, 0xff888888);
        scrollThreshold = com.renrafen.lib.util.DimensionUtils.dpToPx(this, 80.0F);

        reportConnectSuccess();
        loadNativeAd();
        loadInterstitialAd();
        // Also preloads the shared interstitial through InterstitialAdManager.
        InterstitialAdManager.getInstance().loadInterstitial(MiracastApplication.appContext);
        // Must run after setContentView and before the delayed post below, which reads
        // deviceConnectedView.
        initViews();
        // The test image is cast 400 ms after creation, through the view's handler.
        deviceConnectedView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadTestImage();
            }
        }, 400);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final VipEvent event) {
        if (event.enabled) {
            if (isFinishing()) {
                return;
            }

            View adFrame = findViewById(R.id.ad_frame);
            adFrame.setVisibility(View.GONE);
        }
    }
}
