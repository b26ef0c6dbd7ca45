/*
 * Runs the screen shown once a miracast connection is made, with the same ad, header-fade and exit
 * flow as the dlan screen. onCreate reports the connection, loads a native ad and an interstitial,
 * and initViews builds a four-column grid of local media shortcuts plus recommend fragments for
 * web content and installed video apps. Every exit path goes through exitPage, which shows a
 * loaded interstitial and finishes 400 ms later, or else opens the pending page or finishes.
 * pendingPage is set by onItemClick and cleared by openPendingPage, which picks a plain player
 * while a Miracast display is connected. A VipEvent hides the native ad frame.
 */
package com.ch.castto.ui.main.dlan;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.util.DimensionUtils;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.ch.castto.MiracastApplication;
import com.ch.castto.R;
import com.ch.castto.base.AbsActivity;
import com.ch.castto.bean.WebBean;
import com.ch.castto.billing.BillingController;
import com.ch.castto.event.VipEvent;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.tracking.StartPageHelper;
import com.ch.castto.ui.main.BaseTextFragment;
import com.ch.castto.ui.main.h.WebAdapter;
import com.ch.castto.ui.main.i.InstalledFragment;
import com.ch.castto.ui.main.web.WebFragment;
import com.ch.castto.utils.AppForeground;
import com.ch.castto.utils.InstalledAppScanner;
import com.ch.castto.utils.IntentLauncher;
import com.ch.castto.utils.MiracastDisplayMonitor;
import com.ch.castto.utils.NativeAdLoader;
import com.ch.castto.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MirrorConnectedActivity extends AbsActivity implements View.OnClickListener,
        com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {
    private ImageView backButton;
    private TextView dlanText;
    private ImageView headerImage;
    private NestedScrollView scrollView;
    /**
     * Pixel height of 80 dp, set in onCreate; the header alpha reaches zero at this scroll offset.
     */
    private int scrollThreshold;
    private View deviceConnectedView;

    private AmberInterstitialManager interstitialManager;
    /**
     * Set only by onAdLoadSuccess; exitPage shows it only when it is non-null.
     */
    private AmberInterstitialAd interstitialAd;

    /**
     * Sets the cast-finish flag first, so every exit path records it. A shown ad delays finish by
     * 400 ms and leaves the pending page to onAdClosed; otherwise the pending page opens directly,
     * or the screen closes when none is set.
     */
    private void exitPage() {
        AppPreferences.setCastFinishShown(this, true);
        if (interstitialManager != null) {
            interstitialManager.destroy();
        }

        if (interstitialAd != null && AppForeground.isForeground(this) &&
                !BillingController.getInstance().isPro()) {
            interstitialAd.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MirrorConnectedActivity.this.finish();
                }
            }, 400);
            return;
        }
        if (TextUtils.isEmpty(pendingPage)) {
            finish();
        } else {
            openPendingPage();
        }
    }

    /**
     * Alpha is one minus scroll over threshold, clamped at zero. With a 200 px threshold: scrollY
     * 100 gives 0.5, and any scrollY of 200 or more gives 0.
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

    /**
     * Empty when no page is pending; otherwise "albums", "video" or "audios" until openPendingPage
     * clears it.
     */
    private String pendingPage = "";

    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        // Positions at or past the end of the list are ignored.
        if (webBeans != null && webBeans.size() > position) {
            String url = webBeans.get(position).getUrl();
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
            // Uses its own event name, separate from the dlan screen's click event.
            EventTracker.sendEvent(this, "mira_success_page_local_click");
            exitPage();
        }
    }

    // Opens the chosen local media page, using the plain players while a Miracast display is connected
    private void openPendingPage() {
        switch (pendingPage) {
            case "audios":
                // The display check is made when the page opens, which may be after an
                // interstitial has closed.
                if (MiracastDisplayMonitor.getInstance().isConnected()) {
                    IntentLauncher.openMusicPlayer(MiracastApplication.appContext);
                } else {
                    IntentLauncher.openAudioDetail(MiracastApplication.appContext,
                            "connected_page");
                }
                break;

            case "albums":
                if (MiracastDisplayMonitor.getInstance().isConnected()) {
                    IntentLauncher.openImageGallery(MiracastApplication.appContext);
                } else {
                    IntentLauncher.openPictureFolder(MiracastApplication.appContext,
                            "connected_page");
                }
                break;

            case "video":
                if (MiracastDisplayMonitor.getInstance().isConnected()) {
                    IntentLauncher.openVideoGallery(MiracastApplication.appContext);
                } else {
                    IntentLauncher.openVideoDetail(MiracastApplication.appContext,
                            "connected_page");
                }
                break;
        }
        // Reset so a later exit does not reopen the same page.
        pendingPage = "";
    }

    /**
     * Batches both fragment replacements into one transaction. The installed-apps section is added
     * only when at least one installed video app is found; otherwise its frame and divider are
     * hidden.
     */
    private void initRecommendFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BaseTextFragment textFragment = new WebFragment(getString(R.string.recommend_web));
        textFragment.withStyle(1);
        transaction.replace(R.id.web_frame, textFragment);

        if (InstalledAppScanner.getInstalledVideoApps(this).size() > 0) {
            Log.e("gtf", "initData:1111 ");
            BaseTextFragment installedFragment = new InstalledFragment(getString(R.string.recommend_installed));
            installedFragment.withStyle(1);
            transaction.replace(R.id.installed_app_frame, installedFragment);
        } else {
            Log.e("gtf", "initData:2222222 ");
            findViewById(R.id.installed_app_frame).setVisibility(View.GONE);
            findViewById(R.id.installed_app_line_space).setVisibility(View.GONE);
        }

        // Committed before initWebBeans fills the grid; adapter must already exist, so this runs
        // at the end of initViews.
        transaction.commit();
        initWebBeans();
    }

    /**
     * The url keys match the cases in onItemClick and openPendingPage. Entries are appended, so a
     * second call would duplicate them.
     */
    private void initWebBeans() {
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

    private void initViews() {
        backButton = findViewById(R.id.image_back);
        backButton.setOnClickListener(this);

        dlanText = findViewById(R.id.text_dlan);
        headerImage = findViewById(R.id.image);

        scrollView = findViewById(R.id.nested_scrollView);
        deviceConnectedView = findViewById(R.id.device_connected);
        // The View scroll listener exists only from API 23; below that the header does not fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    // i1 is the new vertical scroll position.
                    updateHeaderAlpha(i1, scrollThreshold);
                }
            });
        }

        recommendParent = findViewById(R.id.recommend_parent);
        recommendParent.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.local_recycler_view);
        adapter = new WebAdapter(webBeans, 1);
        adapter.setOnItemClickListener(this);
        // Four columns hold the three shortcuts in a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Called last because initWebBeans needs the adapter created above.
        initRecommendFragments();
    }

    /**
     * Loads into ad_frame, which onEvent hides for VIP users.
     */
    private void loadNativeAd() {
        String configId = getString(R.string.amber_ad_app_id);
        String placement = getString(R.string.device_connected_native);
        ViewGroup frameLayout = findViewById(R.id.ad_frame);
        NativeAdLoader.loadAd(this, frameLayout, configId, placement,
                R.layout.include_main_item_ad);
    }

    /**
     * Sends the shared connect-success event with connect_type "miracast".
     */
    private void reportConnectSuccess() {
        HashMap<String, String> map = new HashMap<>();
        map.put("connect_type", "miracast");
        EventTracker.sendEventWithMap(this, "device_connect_success", map);
    }

    /**
     * Skipped for pro users, so no interstitial is ever held or shown for them. The request event
     * is sent after loadAd is called.
     */
    public void loadInterstitialAd() {
        if (BillingController.getInstance().isPro()) {
            return;
        }
        final String placement = getString(R.string.device_connected_instert);
        interstitialManager = new AmberInterstitialManager(this, getString(R.string.amber_ad_app_id), placement, new AmberInterstitialAdListener() {
            @Override
            public void onAdLoadSuccess(AmberInterstitialAd amberInterstitialAd) {
                interstitialAd = amberInterstitialAd;
                StartPageHelper.sendAdEvent(MirrorConnectedActivity.this, "Cast_DeviceConnectedInsert_loaded",
                        placement);
            }

            @Override
            public void onAdClosed(AmberInterstitialAd amberInterstitialAd) {
                // Opens the page picked before leaving; with pendingPage empty, nothing opens.
                openPendingPage();
            }

            @Override
            public void onAdClick(AmberInterstitialAd amberInterstitialAd) {
                StartPageHelper.sendAdEvent(MirrorConnectedActivity.this, "Cast_DeviceConnectedInsert_click",
                        placement);
            }

            @Override
            public void onAdShow(AmberInterstitialAd amberInterstitialAd) {
                StartPageHelper.sendAdEvent(MirrorConnectedActivity.this, "Cast_DeviceConnectedInsert_show",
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

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_back) {
            exitPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Must come before the page-view events and initViews, which look up views in this layout.
        setContentView(R.layout.activity_mirror_connected);
        StartPageHelper.sendAdEvent(this, "adpv_device_connected_native",
                getString(R.string.device_connected_native));
        StartPageHelper.sendAdEvent(this, "adpv_device_connected_insert",
                getString(R.string.device_connected_instert));
        StatusBarUtils.setStatusBarTint(this, 0xff888888);
        // Set before initViews attaches the scroll listener that reads it.
        scrollThreshold = DimensionUtils.dpToPx(this, 80.0F);

        reportConnectSuccess();
        loadNativeAd();
        loadInterstitialAd();
        initViews();
    }

    @Override
    public void onBackPressed() {
        exitPage();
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
