/*
 * Sets up the app process at startup. onCreate stores the application context in a static field
 * and registers the instance on the default EventBus in every process, but runs initializeApp only
 * in the main process. initializeApp first readies GlobalConfig and registers the Firebase,
 * Facebook and in-house event sinks, so that the user-property writes that follow have somewhere
 * to go. It then starts billing, the ad platforms, privacy, crash handling, monitors and services
 * in a fixed order. Later, billing callbacks switch ads off for pro users, and the FlagEvent
 * subscriber opens the cast-finish screen.
 */
package com.ch.castto;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import arch.talent.permissions.Chain;
import arch.talent.permissions.PermissionsDog;
import arch.talent.permissions.proto.CharacteristicsMarker;
import arch.talent.permissions.proto.FeaturePermissionScheduler;
import arch.talent.permissions.proto.PermissionChecker;
import arch.talent.permissions.proto.PermissionConfigurator;
import arch.talent.permissions.proto.Starter;

import com.renrafen.lib.appusage.AppUseInfo;
import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.billing.callback.CallBackInfo;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.config.server.ApiServerConfig;
import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.security.NET;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.ecs.EcsEvent;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.firebase.extra.DefaultEventController;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.renrafen.lib.ticker.TickerManager;
import com.renrafen.lib.update.AppUpdateRecoverManager;
import com.renrafen.lib.util.AppVersionUtils;
import com.renrafen.lib.util.ProcessUtils;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.admob.AdMobAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter;
import com.dorroto.sdk.amberadsdk.facebook.FacebookAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.listener.InitError;
import com.dorroto.sdk.amberadsdk.listener.OnAllPlatformsInitListener;
import com.dorroto.sdk.amberadsdk.mopub.MoPubAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.pubnative.PubNativeAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.smaato.SmaatoAdPlatformCreator;
import com.ch.castto.billing.BillingController;
import com.ch.castto.billing.EmptyBillingCallback;
import com.ch.castto.e.PermissionUiFactoryImpl;
import com.ch.castto.event.FlagEvent;
import com.ch.castto.event.VipEvent;
import com.ch.castto.media.MediaRepository;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.utils.CastManager;
import com.ch.castto.utils.DialogGate;
import com.ch.castto.utils.IntentLauncher;
import com.ch.castto.utils.IpCountry;
import com.ch.castto.utils.LocaleResolver;
import com.ch.castto.utils.MiracastDisplayMonitor;
import com.ch.castto.utils.NotificationChannels;
import com.ch.castto.utils.PlaceholderUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Application subclass whose onCreate drives all app-wide setup; also an EventBus subscriber for
 * FlagEvent for the life of the process.
 */
public class MiracastApplication extends MultiDexApplication {

    /**
     * Set in onCreate in every process, before the main-process check, so the billing callbacks
     * and updateIapUserProperty can read it; it is null until onCreate runs.
     */
    public static Context appContext;
    /**
     * Created lazily by getTracker and reused afterwards.
     */
    private Tracker tracker;

    /**
     * Builds one ad SDK configuration holding five ad platform creators and a listener that only
     * logs, initialises the SDK with it, then applies two settings to the running instance.
     */
    private void initAmberAds(Context mContext) {
        AmberAdSdk.InitialConfig.Builder builder = new AmberAdSdk.InitialConfig.Builder(getAdAppId(), false);
        // 初始化 AdMob 广告平台
        builder.addAdPlatformCreator(new AdMobAdPlatformCreator());
        // 初始化 Facebook 广告平台
        builder.addAdPlatformCreator(new FacebookAdPlatformCreator());
        // 初始化 MoPub 广告平台
        builder.addAdPlatformCreator(new MoPubAdPlatformCreator());
        // 初始化 Smaato 广告平台
        builder.addAdPlatformCreator(new SmaatoAdPlatformCreator());
        // 初始化 PubNative 广告平台
        builder.addAdPlatformCreator(new PubNativeAdPlatformCreator());

        // The listener only writes each init stage to the log; no platform's success or failure
        // changes app state.
        builder.setOnAllPlatformsInitListener(new OnAllPlatformsInitListener() {
            @Override
            public void onInitStart() {
                Log.e("AllPlatformsInit", "onInitStart");
            }

            @Override
            public void onInitFailure(int platformId, InitError errorInfo) {
                Log.e("AllPlatformsInit",
                    "onInitFailure " + platformId + " " + getPlatformName(platformId) + " " + errorInfo
                        .toString());
            }

            @Override
            public void onInitComplete(List<Integer> onSuccess, List<Integer> onFailure, List<InitError> errorInfo) {
                Log.e("AllPlatformsInit",
                    "onInitComplete" + "#Success:" + onSuccess.toString() + "#Failure:" + onFailure.toString()
                        + "#ErrorInfo:" + errorInfo
                        .toString());
            }

            @Override
            public void onInitSuccess(int platformId) {
                Log.e("AllPlatformsInit", "onInitSuccess " + platformId + " " + getPlatformName(platformId));
            }

            private String getPlatformName(int platformId) {
                return AdPlatformNameGetter.getName(platformId);
            }
        });

        // build() must come before initSDK, since the SDK takes the finished config object rather
        // than the builder.
        AmberAdSdk.InitialConfig config = builder.build();

        // The ad-blocker flag and AdChoices placement are set on the singleton after initSDK, not
        // through the builder.
        AmberAdSdk.getInstance().initSDK(config);

        // 设置是否启用AmberAdBlocker
        AmberAdSdk.getInstance().setAmberAdBlockerCanUse(false);
        // 配置 AdChoices 图标位置
        AmberAdSdk.getInstance().setAdChoicesPlacement(1);
    }

    /**
     * Registers three sinks on StatisticalManager in order: Firebase, then Facebook, then the
     * in-house collector. Facebook is initialised and given the device id before it is registered.
     */
    private void initAnalytics(Context context) {
        FirebaseEvent firebase = FirebaseEvent.getInstance();
        // Events go through StatisticalManager to every registered sink, so Firebase, Facebook and
        // the app's collector receive the same events.
        StatisticalManager.getInstance().addEventAble(firebase);

        // needSend returns true for every event name, so this controller holds back no Firebase
        // event.
        firebase.setDefaultEventController(new DefaultEventController() {
            @Override
            public boolean needSend(Context context, String eventName) {
                return true;
            }
        });

        FacebookEvent facebook = FacebookEvent.getInstance();
        // Uses getFacebookAppId, so a subclass that overrides that method changes the id used
        // here.
        facebook.init(getFacebookAppId());
        AppEventsLogger.setUserID(DeviceId.getDeviceId(context));

        StatisticalManager.getInstance().addEventAble(facebook);
        // The app's own collector gets the same events too.
        StatisticalManager.getInstance().addEventAble(EcsEvent.getInstance());
    }

    /**
     * Protected so a subclass can supply another ad app id; initAmberAds reads it when building
     * the SDK config.
     */
    protected String getAdAppId() {
        return getString(R.string.amber_ad_app_id);
    }

    /**
     * 设置FacebookAppId
     */
    protected String getFacebookAppId() {
        // Protected so a subclass can override it; the value is passed to FacebookEvent.init in
        // initAnalytics.
        return "YOUR_FACEBOOK_APP_ID";
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Synchronized so that two threads calling it at the same time cannot each build a tracker;
     * the first call creates it from the global_tracker XML config and later calls return that
     * same instance.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration happens in every process, so onEvent(FlagEvent) can be called even where
        // initializeApp was skipped.
        EventBus.getDefault().register(this);
        appContext = this;
        // Processes other than the main one skip all SDK, billing and monitor setup below.
        if (ProcessUtils.isMainProcess(this)) {
            initializeApp();
        }
    }

    // 初始化app数据
    private void initializeApp() {
        // GlobalConfig is set up first because setGlobalConfigValues writes into it at the end of
        // this method.
        GlobalConfig.getInstance().init(this);
        GlobalConfig.getInstance().setDomainConfig(new ApiServerConfig());

        // Analytics must come before the user-property code below, which calls updateUserProperty
        // on FirebaseEvent and FacebookEvent.
        initAnalytics(this);
        initNetwork();
        initLogConfig();
        // Permission engine setup runs only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermissions();
        }

        // A stored 0 means no first-open time yet, so this branch runs once per install and later
        // launches keep the first value.
        if (AppPreferences.getFirstOpenTime(this) == 0) {
            long currentTime = System.currentTimeMillis();
            AppPreferences.setFirstOpenTime(this, currentTime);

            // The A/B flag comes from the parity of the launch time: 1000 ms gives true, 1001 ms
            // gives false.
            boolean isB = currentTime % 2 == 0;
            FirebaseEvent.getInstance().updateUserProperty("test_ab_is_b",
                    String.valueOf(isB));
        }

        // 初始化属性
        initUserProperties();

        // 集成初始化
        initBilling();
        // 创建通知 channels
        NotificationChannels.createChannels(this);
        // 初始channel
        initChannel();
        // 初始化广告平台
        initAmberAds(this);
        // 隐私平台初始化
        initPrivacy();
        // 注册程序异常处理
        installCrashHandler();

        // 初始化升级功能
        AppUpdateRecoverManager.getInstance().startWork();

        // 初始化设置值
        setGlobalConfigValues();
        initAppMonitor();
        initConnectionMonitor();
        initServiceStarter();
        initDataCollector();
        // 设置IAP用户属性
        updateIapUserProperty();
    }

    /**
     * Sends the daily report, makes sure a random group value exists, and pushes group, install
     * day, ease flag and new-user flag to both Firebase and Facebook.
     */
    private void initUserProperties() {
        // 主动传入用户属性
        AppUseInfo.getInstance().startWork("daily_report");
        // 判断用户分组逻辑
        boolean shouldShowToast = false;
        // A negative stored value means no group has been drawn; nextInt(2) stores 0 or 1 once,
        // and later launches reuse it.
        if (AppPreferences.getNewOpenRandomValue(this) < 0) {
            AppPreferences.setNewOpenRandomValue(this, new Random().nextInt(2));
        }

        // The group toast is shown only when DialogGate reports debug mode.
        if (DialogGate.isDebug(this)) {
            shouldShowToast = true;
        }
        // Starts as "A" and stays "A" unless the group-one check matches, which gives "B".
        String group = "A";
        if (AppPreferences.isRandomGroupZero(this)) {
            group = "A";
        } else if (AppPreferences.isRandomGroupOne(this)) {
            group = "B";
        }
        Log.e("gtf", "initAppuser: 分组为：" + group);
        FirebaseEvent.getInstance().updateUserProperty("new_open_group", group);
        if (shouldShowToast) {
            Toast.makeText(this, "分组为：" + group, Toast.LENGTH_SHORT).show();
        }
        boolean isEase = AppPreferences.isFirstOpenTimeEven(this);
        FirebaseEvent.getInstance().updateUserProperty("install_day",
            String.valueOf(AppUseInfo.getInstance().getInstallDayCount()));
        FirebaseEvent.getInstance().updateUserProperty("ease_is_b", String.valueOf(isEase));

        AppEventsLogger.setUserID(DeviceId.getDeviceId(this));
        FacebookEvent.getInstance().updateUserProperty("install_day",
            String.valueOf(AppUseInfo.getInstance().getInstallDayCount()));
        FacebookEvent.getInstance().updateUserProperty("ease_is_b", String.valueOf(isEase));
        FacebookEvent.getInstance().updateUserProperty("new_open_group", group);

        // 86400000 ms is 24 hours: a first open 10 hours ago gives 36,000,000 ms, which is within
        // the limit, so new_user is true; after 25 hours it is false.
        boolean isNewUser = System.currentTimeMillis() - AppPreferences.getFirstOpenTime(this) <= 86400000;
        FirebaseEvent.getInstance().updateUserProperty("new_user", String.valueOf(isNewUser));
        FacebookEvent.getInstance().updateUserProperty("new_user", String.valueOf(isNewUser));
    }

    /**
     * The anonymous callback keeps the stored pro flag and the ad SDK in line with purchase state.
     */
    private void initBilling() {
        BillingController.getInstance().init(this, null, new EmptyBillingCallback() {
            @Override
            public void onFirstQueryResponse(int responseCode, List<com.android.billingclient.api.Purchase> skuDetailsList) {
                super.onFirstQueryResponse(responseCode, skuDetailsList);
                // Any response code other than 0 returns early and leaves the stored pro flag as
                // it was.
                if (responseCode != 0) {
                    return;
                }
                // The stored flag is written on both outcomes, so a user who is no longer pro is
                // saved as false; only the true case shuts down the ad SDK.
                boolean isPro = BillingManager.getInstance().isFunctionSupport("cast_pro");
                if (isPro) {
                    // 如果是高级用户则关闭广告
                    AmberAdSdk.getInstance().unInit();
                }
                AppPreferences.setProVersion(appContext, isPro);
            }

            @Override
            public void onPurchaseSuccess(CallBackInfo info) {
                super.onPurchaseSuccess(info);
                // 如果是高级用户则关闭广告
                AmberAdSdk.getInstance().unInit();
                // Subscribers learn of the upgrade through VipEvent(true), posted after the ads
                // are shut down.
                EventBus.getDefault().post(new VipEvent(true));
            }

            @Override
            public void onSetUpFinished(boolean result, int errorCode) {
                super.onSetUpFinished(result, errorCode);
            }
        });
    }

    private void initConnectionMonitor() {
        MiracastDisplayMonitor.getInstance().register(this);
    }

    private void initServiceStarter() {
        CastManager.getInstance().bindUpnpService(this);
    }

    /**
     * On Android N and above, installs a StrictMode VM policy built with no detections, which
     * replaces any VM policy set before. It then chains a crash handler in front of the previous
     * default handler.
     */
    private void installCrashHandler() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // Captured before replacement so the new handler can pass each crash on to it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(
                        NOTIFICATION_SERVICE);
                // Every notification the app posted is removed before the previous handler takes
                // over.
                notificationManager.cancelAll();
                defaultHandler.uncaughtException(thread, throwable);
            }
        });
    }

    private void initDataCollector() {
        MediaRepository.getInstance().init(this);
    }

    /**
     * Runs after the first-open time was stored earlier in initializeApp, so that pref has its
     * value when it is copied here.
     */
    private void setGlobalConfigValues() {
        GlobalConfig.getInstance()
                .setGlobalConfig("global_config_device_id", DeviceId.getDeviceId(this))
                .setGlobalConfig("global_config_referrer", AppUseInfo.getInstance().getReferrer())
                .setGlobalConfig("global_config_first_open_time",String.valueOf(AppPreferences.getFirstOpenTime(this)));
    }

    private void initChannel() {
        // 初始化首次打开的版本值
        if (AppPreferences.getFirstInstallVersion(this) == 0) {
            AppPreferences.setFirstInstallVersion(this, AppVersionUtils.getVersionCode(this));
        }
    }

    private void initLogConfig() {
        IpCountry.initIpCountry(this);
    }

    /**
     * Sets id 2 as the NET default, then adds a "lang" parameter, taken from the saved locale, to
     * the global request params.
     */
    private void initNetwork() {
        NET.setDefaultId(2);

        NetManager.getInstance().setGlobalParams(
                Params.create("lang", LocaleResolver.fromPreferences(this).getLanguage()));
    }

    /**
     * Adds support for PACKAGE_USAGE_STATS, which is granted through the system usage-access
     * screen rather than a runtime dialog. A scheduler opens that screen, and a checker reads the
     * AppOps mode to tell whether access was given.
     */
    private void initPermissions() {
        PermissionsDog.configEnginePreBoost(new PermissionConfigurator() {
            @Override
            public void configCharacteristicsMarker(List<CharacteristicsMarker> list) {
                // Keeps the library's default characteristics markers and adds none.
                PermissionConfigurator.super.configCharacteristicsMarker(list);
            }

            @Override
            public void configFeatureScheduler(List<FeaturePermissionScheduler> list) {
                list.add(new FeaturePermissionScheduler() {
                    @Override
                    public boolean matchFeature(Context context, String permission) {
                        return Manifest.permission.PACKAGE_USAGE_STATS.equals(permission);
                    }

                    @Override
                    public void scheduleRequestPermission(Starter starter, Chain chain, int requestCode) throws Throwable {
                        // The result comes back through requestCode, after which the checker below
                        // decides whether access was granted.
                        starter.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
                    }
                });
            }

            @Override
            public void configPermissionChecker(List<PermissionChecker> list) {
                list.add(new PermissionChecker() {
                    @Override
                    public int priority() {
                        return 60;
                    }

                    @Override
                    public boolean matchFeature(Context context, String permission, int requestCode) {
                        return Manifest.permission.PACKAGE_USAGE_STATS.equals(permission);
                    }

                    @Override
                    public boolean hasPermission(Context context, String s, int i) {
                        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                        if (appOpsManager == null) {
                            return false;
                        }

                        int mode = appOpsManager.checkOpNoThrow(
                            AppOpsManager.OPSTR_GET_USAGE_STATS,
                            Process.myUid(),
                            context.getPackageName());

                        // MODE_DEFAULT falls back to the manifest permission check; any other mode
                        // counts as granted only if it is MODE_ALLOWED.
                        if (mode == AppOpsManager.MODE_DEFAULT) {
                            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS)
                                == PackageManager.PERMISSION_GRANTED;
                        } else {
                            return (mode == AppOpsManager.MODE_ALLOWED);
                        }
                    }
                });
            }
        });
        // The UI factory is set after the engine is configured and is used by the default
        // PermissionsDog instance.
        PermissionsDog.getDefault().setPermissionUIFactory(new PermissionUiFactoryImpl());
    }

    private void initPrivacy() {
        PrivacyManager.getInstance()
                .setIconRes(R.mipmap.ic_launcher)
                .setNameRes(R.string.app_name)
                .setPrivacyLevel(this, 2)
                .setPrivacyUrl("https://app.example/privacy")
                .setPrivacyVersion(1)
                .setTermsOfUse("https://app.example/terms");
    }

    /**
     * Releases the placeholder once at startup, then registers a ticker named "app_main" whose
     * onCheck releases and prepares it again on each call.
     */
    private void initAppMonitor() {
        PlaceholderUtils.release(this);
        TickerManager.getInstance().addTicker(this, new TickerManager.Ticker(this,
                "app_main", true, true, 60000L) {

            @Override
            public boolean onCheck(Context context, int tick) {
                // Release comes before prepare, so each check starts again from a released state.
                PlaceholderUtils.release(context);
                PlaceholderUtils.prepare(context);
                return false;
            }
        });
    }

    /**
     * Runs on the main thread. It opens the cast-finish screen with source "dlan" only when the
     * flag is disabled and no Miracast display is connected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagEvent event) {
        if (!event.getEnabled() && !MiracastDisplayMonitor.getInstance().isConnected()) {
            IntentLauncher.openCastFinish(this, "dlan");
        }
    }

    /**
     * Pro users with a stored SKU get that SKU as IAP_type; pro users with an empty SKU get no
     * update; all others get "free".
     */
    private void updateIapUserProperty() {
        if (BillingController.getInstance().isPro()) {
            String skuId = AppPreferences.getSkuId(appContext);
            if (!TextUtils.isEmpty(skuId)) {
                FirebaseEvent.getInstance().updateUserProperty("IAP_type", skuId);
                FacebookEvent.getInstance().updateUserProperty("IAP_type", skuId);
                Log.e("gtf", "updateProAppUser: " + skuId);
            }
        } else {
            FirebaseEvent.getInstance().updateUserProperty("IAP_type", "free");
            FacebookEvent.getInstance().updateUserProperty("IAP_type", "free");
            Log.e("gtf", "updateProAppUser: " + "free");
        }
    }

}
