/*
 * Runs the home screen and the startup splash in front of it. onCreate binds the views and a
 * presenter, and the presenter's ad callbacks (onAdLoaded, onAdError, onFirstAdLoaded,
 * onGuidePageReady and others) drive a progress bar and interstitials until onPremiumUser ends the
 * splash; the splashFinished guard lets its main work run once. refreshContent derives a
 * connection state from the Miracast monitor and the cast manager and rebuilds the content
 * fragments. EventBus events, Wi-Fi monitor callbacks and onResume call refreshContent again and
 * adjust the drawer, the ads and the scroll position. Pro status from BillingController is checked
 * before each ad is loaded or shown, so pro users get no interstitials or native ads.
 */
package com.ch.castto.ui.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arch.talent.permissions.PermissionsDog;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.lib.appusage.AppUseInfo;
import com.renrafen.lib.util.DimensionUtils;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.ch.castto.R;
import com.ch.castto.base.AbsActivity;
import com.ch.castto.bean.WebBean;
import com.ch.castto.billing.BillingController;
import com.ch.castto.billing.fragment.BillingFirstFragment;
import com.ch.castto.dialogs.CheckDialog;
import com.ch.castto.event.BillingEvent;
import com.ch.castto.event.FlagEvent;
import com.ch.castto.event.PurchaseEvent;
import com.ch.castto.event.VipEvent;
import com.ch.castto.event.VipStatusEvent;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.tracking.StartPageHelper;
import com.ch.castto.ui.main.h.WebAdapter;
import com.ch.castto.ui.main.i.InstalledFragment;
import com.ch.castto.ui.main.j.LocalFragment;
import com.ch.castto.ui.main.k.RatingDialog;
import com.ch.castto.ui.main.web.WebFragment;
import com.ch.castto.utils.AppForeground;
import com.ch.castto.utils.CastManager;
import com.ch.castto.utils.HorizontalProgressBar;
import com.ch.castto.utils.InstalledAppScanner;
import com.ch.castto.utils.IntentLauncher;
import com.ch.castto.utils.IpCountry;
import com.ch.castto.utils.MiracastDisplayMonitor;
import com.ch.castto.utils.MyCustomScrollView;
import com.ch.castto.utils.ScreenUtils;
import com.ch.castto.utils.StatusBarUtils;
import com.ch.castto.utils.WifiStateMonitor;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AbsActivity implements MainAdCallbacks, View.OnClickListener,
    WifiStateMonitor.WifiStateListener, com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {

  /**
   * Grid adapter over webBeans; its item clicks come back to onItemClick, which reads the same
   * list by position.
   */
  private WebAdapter localAdapter;
  private RecyclerView localRecyclerView;
  private TextView wifiName;
  private ImageView wifiImage;

  /**
   * Tap target that asks WifiStateMonitor to turn Wi-Fi on; visible only while the monitor reports
   * Wi-Fi off or turning off.
   */
  private View wifiOpen;

  /**
   * Splash overlay, hidden for good by onPremiumUser.
   */
  private View splashParent;
  private ProgressBar splashProgress;
  private View guideView;
  private View wifiParent;
  private ProgressBar wifiProgressBar;

  private MainPresenter presenter;

  /**
   * Menu entries filled by presenter.addMenuItems; onItemClick switches on each entry's URL
   * string.
   */
  private List<WebBean> webBeans = new ArrayList<>();
  private ImageView howToUseButton;
  private ImageView castIcon;
  private TextView castStatusText;
  private View castButton;
  private HorizontalProgressBar progressBar;
  private ImageView leftDrawerButton;
  private LottieAnimationView firstChooseAnimation;
  /**
   * Set by PurchaseEvent and cleared by VipStatusEvent or by onResume once it acts on it; while
   * set, coming back without a Miracast connection sends the user to device search.
   */
  private boolean mirrorConnected;
  /**
   * Start interstitial manager, assigned only through onFirstManagerReady and destroyed when the
   * guide page is ready.
   */
  private AmberInterstitialManager interstitialManager;
  /**
   * Start interstitial, stored by onAdLoaded only before the splash ends and shown by showStartAd.
   */
  private AmberInterstitialAd interstitialAd;
  /**
   * Splash progress from 0 to 100, written by both progress animators and compared with their
   * targets to decide whether the splash may finish.
   */
  private int progress;
  /**
   * Animator created by startLoadingAnimation; startSplashProgress cancels it for random group
   * zero.
   */
  private ValueAnimator progressAnimator;
  private DrawerLayout drawerLayout; //抽屉
  private NavigationView navigationView; //布局
  private LottieAnimationView searchAnimation;
  private MyCustomScrollView secondScrollView;
  private MyCustomScrollView homeScrollView;
  /**
   * Interstitial handed over by onFirstAdLoaded and shown by onGuidePageReady.
   */
  private AmberInterstitialAd secondInterstitialAd;
  /**
   * Manager assigned by onStartManagerReady and destroyed once the loading animation reaches its
   * target.
   */
  private AmberInterstitialManager secondInterstitialManager;
  // 0：未连接，1：正在投屏播放，2：Miracast 已连接
  private int connectionState = 0;
  /**
   * pendingMode and pendingRefresh hold a refreshContent call that threw, so that onResume can
   * repeat it once with the same mode.
   */
  private int pendingMode;
  private boolean pendingRefresh;
  /**
   * Becomes true in onPremiumUser and is never reset; it limits the end of the splash to one run
   * and makes late ad callbacks return early.
   */
  private boolean splashFinished;

  private View removeAdsView;

  private ImageView feedbackImage;

  private TextView feedbackText;

  private View searchParent;

  /**
   * Storage permission that requestStoragePermission asks for with request code 110.
   */
  private String[] permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  /**
   * Launch source from the creating intent; onPremiumUser uses it to choose between the rating
   * popup and the Miracast setup screen.
   */
  private String intentFrom = "";
  // 标记自动弹窗是否正在显示，避免重复显示
  private boolean autoPopupShown = false;

  /**
   * Called when the start interstitial loads or fails to load. It fills the splash progress toward
   * 100 and then calls finishSplash. On a first launch it returns at once and leaves the splash to
   * the other callbacks.
   */
  private void startSplashProgress() {
    if (presenter.isFirstLaunch()) {
      return;
    }
    // For random group zero the animator from startLoadingAnimation is cancelled; its end listener
    // then normally finds progress below its target and does not finish the splash.
    if (AppPreferences.isRandomGroupZero(this)) {
      if (progressAnimator != null) {
        progressAnimator.cancel();
      }
    }
    if (progressBar != null) {
      progressBar.setVisibility(View.VISIBLE);
    }
    //随机实验组
    if (AppPreferences.isRandomGroupOne(this)) {
      // Random group one skips the animation and goes straight to the start ad.
      finishSplash();
    } else {
      long duration = 500;
      // With the first page on screen and an ad loaded, progress is only marked complete. No
      // animation runs and finishSplash is not called here, so a later startLoadingAnimation finds
      // progress already at 100 and shows the start ad.
      if (isFirstPageVisible() && interstitialAd != null) {
        //引导页可见且广告已加载：直接标记进度完成
        progress = 100;
        return;
      }
      // Starting from 10 or less the bar takes 2000 ms instead of 500 ms. For example, from 5 it
      // fills 5 to 100 over 2 s; from 60 it fills 60 to 100 in half a second.
      if (progress <= 10) {
        duration = 2000;
      }
      // The animation starts at the current progress, so the bar continues from where it is
      // instead of jumping back to 0.
      ValueAnimator progressAnimator = ObjectAnimator.ofInt(progress, 100);
      progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
          int animatedValue = (int) valueAnimator.getAnimatedValue();
          progress = animatedValue;
          if (progressBar != null) {
            progressBar.setProgress(progress);
          }
        }
      });
      progressAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          finishSplash();
        }
      });
      progressAnimator.setDuration(duration);
      progressAnimator.start();
    }
  }

  /**
   * Only hides views, so it can be called repeatedly; setHomeVisibility and VipEvent both rely on
   * this.
   */
  private void hideAdsForVip() {
    if (BillingController.getInstance().isPro()) {
      findViewById(R.id.ad_parent_first).setVisibility(View.GONE);
      findViewById(R.id.ad_parent_second).setVisibility(View.GONE);
    }
  }

  /**
   * Runs when the home scroll view reaches its bottom. Scrolling passes from the home view to the
   * second view, the toolbar buttons appear and the content is rebuilt in mode 1.
   */
  private void showSecondScreen() {
    homeScrollView.setCanScroll(false);
    secondScrollView.setCanScroll(true); //允许第二屏滑动
    if (castIcon != null) {
      castIcon.setVisibility(View.VISIBLE);
    }
    if (howToUseButton != null) {
      howToUseButton.setVisibility(View.VISIBLE);
    }
    refreshContent(1);
    if (secondScrollView != null) {
      secondScrollView.setBackgroundColor(Color.parseColor("#ffffff"));
    }
  }
  /**
   * Stores the launch source for onPremiumUser and reports an app-open event, plus a push click
   * when a package name was passed.
   */
  private void reportIntentSource(){
    intentFrom = getIntent().getStringExtra("intent_from");
    EventTracker.sendAppOpenEvent(this, intentFrom);
    String packageName = getIntent().getStringExtra("intent_package_name");
    if (!TextUtils.isEmpty(packageName)) {
      EventTracker.sendPushCastClick(this, packageName);
    }
  }
  /**
   * Mode 0 is the first screen and hides the web frame, local space and bottom ad. Mode 1 shows
   * them and makes the local grid invisible; mode 0 does not make the grid visible again.
   */
  private void setHomeVisibility(int mode) {
    if (mode == 0) {
      findViewById(R.id.web_frame).setVisibility(View.GONE);
      findViewById(R.id.local_space).setVisibility(View.GONE);
      findViewById(R.id.ad_parent_second).setVisibility(View.GONE);
    } else {
      findViewById(R.id.home_local_recycler_view).setVisibility(View.INVISIBLE);
      findViewById(R.id.web_frame).setVisibility(View.VISIBLE);
      findViewById(R.id.local_space).setVisibility(View.VISIBLE);
      findViewById(R.id.ad_parent_second).setVisibility(View.VISIBLE);
    }
    // Runs last so that ad areas made visible for mode 1 are hidden again when
    // BillingController.getInstance().isPro() is true.
    hideAdsForVip();
  }

  /**
   * 自动弹出评分弹窗
   */
  private void showAutoPopup() {
    // Shows the rating dialog 2 s later when a cast has finished and the rating may be shown.
    // onPremiumUser and onResume both call this, so more than one delayed task can be queued. The
    // flag is checked again inside the task so that only the first one shows a dialog, and the
    // dismiss listener clears it.
    if (autoPopupShown) {
      return;
    }
    if (AppPreferences.isCastFinishShown(this) && AppPreferences.shouldShowGuideRating(this)) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (!isFinishing()) {
            try {
              //如果正在显示，就不再显示了
              if (autoPopupShown) {
                return;
              }
              RatingDialog.showWithListener(MainActivity.this, "auto_popup", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                  autoPopupShown = false;
                }
              });
              // Clearing the cast-finished flag stops the popup from coming back on the next
              // resume until that flag is set again.
              AppPreferences.setCastFinishShown(MainActivity.this, false);
              //标记自动弹窗已显示
              autoPopupShown = true;
            } catch (Exception e) {e.printStackTrace();}
          }

        }
      }, 2000);
    }
  }


  /**
   * Shows a spinner in place of the Wi-Fi icon while the radio turns on.
   */
  @Override
  public void onWifiEnabling() {
    wifiOpen.setVisibility(View.GONE);
    wifiImage.setVisibility(View.INVISIBLE);
    wifiName.setText(getString(R.string.wifi_connecting));
    wifiProgressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void onConnected(String ssid) {
    Log.e("gtf", "wifiStateEnabled: " + ssid);
    // Empty SSIDs and the platform's unknown-SSID placeholder leave the row as it was, so the
    // spinner from onWifiEnabling stays until a real network name arrives.
    if (!TextUtils.isEmpty(ssid) &&!TextUtils.equals("<unknown ssid>", ssid)) {
      wifiOpen.setVisibility(View.GONE);
      wifiImage.setVisibility(View.VISIBLE);
      wifiImage.setImageResource(R.mipmap.ic_home_wifi_connected);
      wifiName.setText(ssid);
      wifiProgressBar.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * onWifiDisabling and onWifiDisabled set the same off state, with the enable button shown.
   */
  @Override
  public void onWifiDisabling() {
    wifiOpen.setVisibility(View.VISIBLE);
    wifiImage.setVisibility(View.VISIBLE);
    wifiImage.setImageResource(R.mipmap.ic_home_wifi_off);
    wifiName.setText(getString(R.string.wifi_is_off));
    wifiProgressBar.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onWifiDisabled() {
    wifiOpen.setVisibility(View.VISIBLE);
    wifiImage.setVisibility(View.VISIBLE);
    wifiImage.setImageResource(R.mipmap.ic_home_wifi_off);
    wifiName.setText(getString(R.string.wifi_is_off));
    wifiProgressBar.setVisibility(View.INVISIBLE);
  }

  /**
   * An unknown state changes nothing; the row keeps its last content.
   */
  @Override
  public void onWifiUnknown() {

  }

  /**
   * Both progress animations end here and move on to the start interstitial.
   */
  private void finishSplash() {
    showStartAd();
  }

  /**
   * Views are bound before presenter.start because the presenter callbacks use them. The ad
   * managers passed further down are whatever onFirstManagerReady and onStartManagerReady have set
   * by that point.
   */
  private void initData() {
    presenter = new MainPresenter(this, this);

    initSplashViews();

    initViews();

    presenter.start();

    String startPageName = StartPageHelper.getStartPageName(this, presenter.isFirstLaunch());

    // A first launch reports two first-open page views and a later launch one app-open view, each
    // tagged with the start page name.
    if (presenter.isFirstLaunch()) {
      StartPageHelper.sendAdEvent(this, "adpv_first_open_1st", startPageName);
      StartPageHelper.sendAdEvent(this, "adpv_first_open_2nd", startPageName);
    } else {
      StartPageHelper.sendAdEvent(this, "adpv_app_open", startPageName);
    }

    StartPageHelper.sendAdEvent(this, "adpv_mainpage", getString(R.string.Cast_MainPage));
    StartPageHelper.sendAdEvent(this, "adpv_mainpage", getString(R.string.Cast_MainPage));

    // The ad managers and both native ads are requested only when BillingController.getInstance().isPro() is
    // false.
    if (!BillingController.getInstance().isPro()) {
      presenter.loadFirstScreenAd(interstitialManager);
      presenter.loadStartAd(secondInterstitialManager);
      loadTopAd();
      loadBottomAd();
    }

    // Builds the first-screen content in mode 0, then starts the Wi-Fi callbacks, which onDestroy
    // unregisters.
    refreshContent(0);
    WifiStateMonitor.getInstance().register(this, this);


  }

  /**
   * 刷新下方内容区域
   */
  private void refreshContent(int mode) {
    // Derives connectionState with Miracast taking precedence over a playing cast: 2 when a
    // Miracast display is connected, 1 when a cast is playing, otherwise 0. It then sets the
    // status text and search animation, applies the mode's visibility and fills the three content
    // frames with new fragments in an order that depends on the state.
    try {
      if (MiracastDisplayMonitor.getInstance().isConnected()) {
        connectionState = 2;
      } else if (CastManager.getInstance().isPlaying()) {
        connectionState = 1;
      } else {
        connectionState = 0;
      }

      // 已连接时隐藏搜索动画
      if (connectionState == 1
              || connectionState == 2) {
        if (castStatusText != null) {
          castStatusText.setText(R.string.connected);
        }
        if (searchAnimation != null) {
          searchAnimation.setVisibility(View.INVISIBLE);
        }
      } else {
        // 未连接状态，设置为连接中
        if (castStatusText != null) {
          castStatusText.setText(R.string.connecting_n_device);
        }
        if (searchAnimation != null) {
          searchAnimation.setVisibility(View.VISIBLE);
        }
      }

      // Each call creates new fragments and replaces what the frames held, so repeated refreshes
      // do not stack fragments.
      FragmentTransaction transaction =
          getSupportFragmentManager().beginTransaction();
      //添加fragment
      setHomeVisibility(mode);

      // States 0 and 1 put local content in web_frame, web content in local_file_frame and
      // installed apps last. State 2 puts web content first, installed apps second and local
      // content last.
      switch (connectionState) {
        case 0:
        case 1: {
          LocalFragment localFragment=new LocalFragment();
          localFragment.withStyle(mode);
          transaction.replace(R.id.web_frame,localFragment);
          WebFragment webFragment = new WebFragment();
          webFragment.withStyle(mode);
          transaction.replace(R.id.local_file_frame,webFragment);
          // State 2 may have hidden this frame.
          findViewById(R.id.local_file_frame).setVisibility(View.VISIBLE);
          // Installed apps get a frame only when the scanner finds at least one video app; with
          // none, that frame and its divider are hidden.
          if (InstalledAppScanner.getInstalledVideoApps(this).size() > 0) {
            InstalledFragment installedFragment = new InstalledFragment();
            installedFragment.withStyle(mode);
            transaction.replace(R.id.installed_app_frame, installedFragment);
          } else {
            findViewById(R.id.installed_app_frame).setVisibility(View.GONE);
            findViewById(R.id.installed_app_line_space).setVisibility(View.GONE);
          }
          transaction.commit();
          break;
        }
        case 2: {
          WebFragment webFragment = new WebFragment();
          webFragment.withStyle(mode);
          transaction.replace(R.id.web_frame,webFragment);
          if (InstalledAppScanner.getInstalledVideoApps(this).size() > 0) {
            InstalledFragment installedFragment = new InstalledFragment();
            installedFragment.withStyle(mode);
            transaction.replace(R.id.local_file_frame, installedFragment);
          } else {
            findViewById(R.id.local_file_frame).setVisibility(View.GONE);
            findViewById(R.id.installed_app_line_space).setVisibility(View.GONE);
          }
          LocalFragment localFragment=new LocalFragment();
          localFragment.withStyle(mode);
          transaction.replace(R.id.installed_app_frame,localFragment);
          // States 0 and 1 may have hidden this frame.
          findViewById(R.id.installed_app_frame).setVisibility(View.VISIBLE);
          transaction.commit();
          break;
        }
        default:
          break;
      }
    } catch (Exception e) {
      // Any failure during the refresh is deferred: the mode is kept and onResume retries it after
      // the splash has finished.
      pendingRefresh = true;
      pendingMode = mode;
      e.printStackTrace();
    }
  }

  /**
   * Binds the drawer header rows to presenter actions through one listener; every tap, matched or
   * not, closes the drawer afterwards.
   */
  private void initDrawer(View header) {
    View.OnClickListener listener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        switch (v.getId()) {
          case R.id.drawer_remove_ads_parent:
            presenter.openPurchase("sidebar_icon");
            break;
          case R.id.drawer_setting_parent:
            presenter.openSettings();
            break;
          case R.id.drawer_feedback_parent:
            presenter.openFeedback();
            break;
          case R.id.drawer_share_parent:
            presenter.shareApp();
            break;
          case R.id.drawer_instruction_parent:
            presenter.openDrawerMenu();
            break;
        }
        drawerLayout.closeDrawer(Gravity.START);
      }
    };

    // These views are kept in fields so updateDrawerVip can change them again when billing events
    // arrive.
    removeAdsView = header.findViewById(R.id.drawer_remove_ads_parent);
    View settingParent = header.findViewById(R.id.drawer_setting_parent);
    View feedbackParent = header.findViewById(R.id.drawer_feedback_parent);
    View shareParent = header.findViewById(R.id.drawer_share_parent);
    View instructionParent = header.findViewById(R.id.drawer_instruction_parent);

    feedbackImage = header.findViewById(R.id.drawer_img_feedback);
    feedbackText = header.findViewById(R.id.drawer_tv_feedback);

    // Runs before the listeners are set, so the drawer matches pro status from the start.
    updateDrawerVip();

    removeAdsView.setOnClickListener(listener);
    settingParent.setOnClickListener(listener);
    feedbackParent.setOnClickListener(listener);
    shareParent.setOnClickListener(listener);
    instructionParent.setOnClickListener(listener);
  }

  /* 按 VIP 状态更新抽屉 UI */
  private void updateDrawerVip() {
    // Pro users get the pro feedback icon and label. The null checks let this run even when the
    // header views are not bound.
    boolean isVip = BillingController.getInstance().isPro();
    if (removeAdsView != null) {
      // The remove-ads entry shows only when BillingController.getInstance().isPro() is false and the country
      // check returns true.
      removeAdsView.setVisibility(!isVip && IpCountry.isUsCountry(this) ? View.VISIBLE : View.GONE);
    }
    if (feedbackImage != null) {
      feedbackImage.setImageResource(isVip ? R.mipmap.ic_feedback_vip : R.mipmap.ic_feedback);
    }
    if (feedbackText != null) {
      feedbackText.setText(isVip ? R.string.left_drawer_feedback_vip : R.string.left_drawer_feedback);
    }
  }

  /**
   * Counts a use day and an open, then binds the toolbar, drawer, cast controls, Wi-Fi row, menu
   * grid and both scroll views.
   */
  private void initViews() {
    AppUseInfo.getInstance().addUseDay();
    AppUseInfo.getInstance().addOpenCount();
    //左侧抽屉布局
    leftDrawerButton = findViewById(R.id.left_drawer);
    navigationView = findViewById(R.id.nav_view);
    leftDrawerButton.setOnClickListener(this);
    drawerLayout = findViewById(R.id.drawer_layout);
    // 先锁定抽屉，启动流程结束后再解锁
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    // Of these drawer callbacks, only onDrawerOpened does any work: it reports a sidebar-shown
    // event tagged paid or free.
    drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
      @Override
      public void onDrawerSlide(View drawerView, float slideOffset) {
        // 滑动过程中回调
      }

      @Override
      public void onDrawerOpened(View drawerView) {
        // 上报侧边栏展示事件
        HashMap<String, String> shareParams = new HashMap<>();
        shareParams.put("free_or_paid", BillingController.getInstance().isPro() ? "paid" : "free");
        EventTracker.sendEventWithMap(MainActivity.this, "IAP_entry_sidebar_show", shareParams);
      }

      @Override
      public void onDrawerClosed(View drawerView) {
      }

      @Override
      public void onDrawerStateChanged(int newState) {
        // 状态改变的时候回调
        // newState是状态值，其中STATE_DRAGGING是正在拉的动作
        // STATE_IDLE：空闲状态
        // STATE_DRAGGING：被拉动的状态
        // STATE_SETTLING：视图已被释放，让其自己滚动到最后状态的状态
      }
    });

    howToUseButton = findViewById(R.id.home_toolbar_how_to_use);
    howToUseButton.setOnClickListener(this);

    castIcon = findViewById(R.id.ic_cast);
    castIcon.setOnClickListener(this);

    // The header is inflated without a parent and added to the navigation view before its rows are
    // bound.
    View drawerHeaderView = LayoutInflater.from(this).inflate(R.layout.nav_header_main, null);
    navigationView.addHeaderView(drawerHeaderView);
    initDrawer(drawerHeaderView);



    castButton = findViewById(R.id.cast_button);
    castButton.setOnClickListener(this);
    castStatusText = findViewById(R.id.textView_cast);

    wifiParent = findViewById(R.id.home_wifi_parent);
    // From Android P on, the Wi-Fi row is made invisible, although the Wi-Fi callbacks still
    // update its views.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      wifiParent.setVisibility(View.INVISIBLE);

    } else {
      wifiParent.setVisibility(View.VISIBLE);
    }
    wifiImage = findViewById(R.id.home_wifi_img);
    wifiName = findViewById(R.id.home_wifi_name);
    wifiOpen = findViewById(R.id.home_wifi_open);

    wifiOpen.setOnClickListener(this);

    wifiProgressBar = findViewById(R.id.wifi_progress_bar);

    localRecyclerView = findViewById(R.id.home_local_recycler_view);
    // Three columns. The adapter starts on the empty webBeans list and gets the same list again
    // after the presenter fills it.
    GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
    localAdapter = new WebAdapter(webBeans, 0);
    localAdapter.setOnItemClickListener(this);
    localRecyclerView.setLayoutManager(layoutManager);
    localRecyclerView.setAdapter(localAdapter);

    presenter.addMenuItems(webBeans);
    localAdapter.setNewData(webBeans);

    TextView howToUseTextView = findViewById(R.id.text_how_to_use);
    howToUseTextView.getPaint().setAntiAlias(true);
    howToUseTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    howToUseTextView.setOnClickListener(this);

    searchParent = findViewById(R.id.home_search_parent);
    searchAnimation = findViewById(R.id.home_search_lottie);

    // The second scroll view starts locked and is unlocked only by showSecondScreen, which also
    // locks the home view.
    homeScrollView= findViewById(R.id.home_scrollView);
    secondScrollView = findViewById(R.id.second_scrollView);
    secondScrollView.setCanScroll(false);
    homeScrollView.setOnScrollListener(new MyCustomScrollView.OnScrollListener() {

      // Each arrival at the bottom reports a recommend-shown event and switches to the second
      // screen.
      @Override public void onBottomArrived() {
        Log.e("gtf", "onBottomArrived: 到达最下方" );
        //打点
        EventTracker.sendEvent(MainActivity.this,"main_page_recommend_show");
        showSecondScreen(); //推荐
      }
      @Override public void onScroll(MyCustomScrollView scrollView, int scrollY) {

      }

    });

    // After 2 s, when layout has normally run, the second scroll view is sized to the distance
    // between the top and bottom coordinator views. If that distance is 0, the height falls back
    // to screen height minus status bar minus 56 dp; for example 2340 − 80 − 168 = 2092 px at
    // density 3.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        View cl_bottom = findViewById(R.id.coordinator_bottom);
        View cl_top = findViewById(R.id.coordinator_top);
        ViewGroup.LayoutParams params = secondScrollView.getLayoutParams();
        int height = (int) (cl_bottom.getY() - cl_top.getY());
        params.height = height == 0 ? ScreenUtils.getScreenHeight(MainActivity.this) - StatusBarUtils.getStatusBarHeight(MainActivity.this) - DimensionUtils.dpToPx(MainActivity.this, 56): height;
        secondScrollView.setLayoutParams(params);
      }
    }, 2000);

  }

  /**
   * Loops the search animation from the Lottie assets. onPremiumUser starts it once the splash
   * ends; refreshContent only toggles its visibility.
   */
  private void startSearchAnimation() {
    if (searchAnimation != null) {
      searchAnimation.setImageAssetsFolder("search/");
      searchAnimation.setAnimation("home_search_data.json");
      searchAnimation.setRepeatCount(Integer.MAX_VALUE);
      searchAnimation.loop(true);
      searchAnimation.playAnimation();
    }
  }

  /**
   * Binds the splash overlay, its spinner, the first-choice animation and the progress bar.
   */
  private void initSplashViews() {
    splashParent = findViewById(R.id.splash_parent);
    splashParent.setOnClickListener(this);
    splashProgress = findViewById(R.id.splash_loading_anim);
    firstChooseAnimation = findViewById(R.id.first_choose_lottie_anim);
    progressBar = findViewById(R.id.progress_bar);
  }

  /**
   * True while the first-page container, which holds the privacy or billing fragment, is visible.
   */
  private boolean isFirstPageVisible() {
    return findViewById(R.id.first_page_container).getVisibility() == View.VISIBLE;
  }

  /**
   * Requests the native ad for the top slot. The binder maps the ad layout's views, and only the
   * title and call-to-action accept clicks. When the ad chain starts, a placeholder is inflated
   * into the container; a loaded ad's view is then added to that container.
   */
  private void loadTopAd() {
    // 是VIP用户则不加载广告
    if (BillingController.getInstance().isPro()) {
      findViewById(R.id.ad_parent_first).setVisibility(View.GONE);
      return;
    }

    final ViewGroup container = findViewById(R.id.ad_frame);

    //Facebook view
    AmberViewBinder.Builder builder = new AmberViewBinder.Builder(R.layout.include_main_item_ad);
    builder.mainImageId(R.id.iv_ad_facebook_big_img);//fb大图
    builder.iconImageId(R.id.iv_ad_facebook_icon);   //FB icon
    builder.privacyInformationIconImageId(R.id.iv_ad_facebook_adchoice); //FB 广告choice icon
    builder.callToActionId(R.id.tv_ad_facebook_todo); //todo
    builder.textId(R.id.tv_ad_facebook_desc); //des
    builder.titleId(R.id.tv_ad_facebook_title);//title
    AmberViewBinder amberViewBinder = builder.build();
    amberViewBinder.setClickableIds(Arrays.asList(amberViewBinder.titleId, amberViewBinder.callToActionId));

    // amber 广告请求


    AmberMultiNativeManager multiNativeManager = new AmberMultiNativeManager(this,
            getString(R.string.amber_ad_app_id), getString(R.string.Cast_MainPage), amberViewBinder,
            new AmberMultiNativeAdListener() {
              @Override public void onAdClick(
                      AmberMultiNativeAd nativeAd) {
                StartPageHelper.sendAdEvent(MainActivity.this, "Cast_MainPage_click",
                        getString(R.string.Cast_MainPage));
              }

              @Override public void onAdRequest(
                      AmberMultiNativeAd nativeAd) {
                // 准备请求
                Log.e("gtf", "onAdRequest");
              }

              @Override public void onAdClosed(
                      AmberMultiNativeAd nativeAd) {
                // 关闭广告
                Log.e("gtf","onAdClose");
              }

              @Override public void onError(String error) {
                // 加载失败
                Log.e("gtf", "onAdFailed"+error);
                // A failed load hides the whole top slot, so no empty frame is left.
                findViewById(R.id.ad_parent_first).setVisibility(View.GONE);
              }

              @Override public void onAdShow(AmberMultiNativeAd nativeAd) {
                // 展示
                Log.e("gtf", "onAdImpression");
                StartPageHelper.sendAdEvent(MainActivity.this, "Cast_MainPage_show",
                        getString(R.string.Cast_MainPage));
              }

              @Override public void onAdChainBeginRun(IAmberMultiNativeManager amberMultiNativeManager) {
                // 广告链条开始执行
                Log.e("gtf","onMultiNativeAdChainBeginRun");
                amberMultiNativeManager.inflatePlaceView(container);
              }

              @Override public void onAdLoadSuccess(AmberMultiNativeAd nativeAd) {
                // 加载成功
                Log.e("MainActivity","onAdLoaded");
                // getAdView may return null; then nothing is added, but the loaded event is still
                // sent.
                View view = nativeAd.getAdView(container);
                if(view != null) container.addView(view);
                StartPageHelper.sendAdEvent(MainActivity.this,"Cast_MainPage_loaded",getString(R.string.Cast_MainPage));
              }
            }, 1003);
    // The request event is sent right after loadAd, whatever the outcome.
    multiNativeManager.loadAd();
     StartPageHelper.sendAdEvent(MainActivity.this,"Cast_MainPage_request",getString(R.string.Cast_MainPage));
  }

  /**
   * Same flow as loadTopAd for the bottom slot, with its own container and parent; both slots
   * report the same event names.
   */
  private void loadBottomAd() {
    if (BillingController.getInstance().isPro()) {
      findViewById(R.id.ad_parent_second).setVisibility(View.GONE);
      return;
    }

    final ViewGroup container = findViewById(R.id.ad_frame_second);

    //Facebook view
    AmberViewBinder.Builder builder = new AmberViewBinder.Builder(R.layout.include_main_item_ad);
    builder.mainImageId(R.id.iv_ad_facebook_big_img);//fb大图
    builder.iconImageId(R.id.iv_ad_facebook_icon);   //FB icon
    builder.privacyInformationIconImageId(R.id.iv_ad_facebook_adchoice); //FB 广告choice icon
    builder.callToActionId(R.id.tv_ad_facebook_todo); //todo
    builder.textId(R.id.tv_ad_facebook_desc); //des
    builder.titleId(R.id.tv_ad_facebook_title);//title
    AmberViewBinder amberViewBinder = builder.build();
    amberViewBinder.setClickableIds(Arrays.asList(amberViewBinder.titleId, amberViewBinder.callToActionId));

    // amber 广告请求


    AmberMultiNativeManager multiNativeManager = new AmberMultiNativeManager(this,
            getString(R.string.amber_ad_app_id), getString(R.string.Cast_MainPage), amberViewBinder,
            new AmberMultiNativeAdListener() {
              @Override public void onAdClick(
                      AmberMultiNativeAd nativeAd) {
                StartPageHelper.sendAdEvent(MainActivity.this, "Cast_MainPage_click",
                        getString(R.string.Cast_MainPage));
              }

              @Override public void onAdRequest(
                      AmberMultiNativeAd nativeAd) {
                // 准备请求
                Log.e("gtf", "onAdRequest");
              }

              @Override public void onAdClosed(
                      AmberMultiNativeAd nativeAd) {
                // 关闭广告
                Log.e("gtf","onAdClose");
              }

              @Override public void onError(String error) {
                // 加载失败
                Log.e("gtf", "onAdFailed"+error);
               findViewById(R.id.ad_parent_second).setVisibility(View.GONE);
              }

              @Override public void onAdShow(AmberMultiNativeAd nativeAd) {
                // 展示
                Log.e("gtf", "onAdImpression");
                StartPageHelper.sendAdEvent(MainActivity.this, "Cast_MainPage_show",
                        getString(R.string.Cast_MainPage));
              }

              @Override public void onAdChainBeginRun(IAmberMultiNativeManager amberMultiNativeManager) {
                // 广告链条开始执行
                Log.e("gtf","onMultiNativeAdChainBeginRun");
                amberMultiNativeManager.inflatePlaceView(container);
              }

              @Override public void onAdLoadSuccess(AmberMultiNativeAd nativeAd) {
                // 加载成功
                Log.e("MainActivity","onAdLoaded");
                View view = nativeAd.getAdView(container);
                if(view != null) container.addView(view);
                StartPageHelper.sendAdEvent(MainActivity.this,"Cast_MainPage_loaded",getString(R.string.Cast_MainPage));
              }
            }, 1003);
    multiNativeManager.loadAd();
    StartPageHelper.sendAdEvent(MainActivity.this,"Cast_MainPage_request",getString(R.string.Cast_MainPage));
  }

  //设置动画
  private void startLoadingAnimation() {
    // When BillingController.getInstance().isPro() is true, the splash ends without any animation.
    if (BillingController.getInstance().isPro()) {
      onPremiumUser();
      return;
    }

    // 随机实验组且非首次启动时，进度只走到95
    final int target = (AppPreferences.isRandomGroupOne(this) && !presenter.isFirstLaunch()) ? 95 : 100;
    // If progress already equals the target, as when startSplashProgress marked it 100 while the
    // first page was visible, the start ad is shown at once without animating.
    if (progress == target) {
      showStartAd();
      return;
    }
    firstChooseAnimation.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.VISIBLE);
    // Restarts from 0 and runs for 10 s, so a target of 100 advances about one percent every 100
    // ms.
    progressAnimator = ObjectAnimator.ofInt(0, target);
    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();
        progress = animatedValue;
        progressBar.setProgress(progress);
      }
    });
    progressAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Cancelling an animator also ends it. Progress is then below the target, so a cancelled
        // run returns here without finishing the splash.
        if (progress != target) {
          return;
        }
        Log.e("gtf", "onAnimationEnd: end");
        // Only a run that reached its target destroys the second manager before finishing.
        if (secondInterstitialManager != null) {
          secondInterstitialManager.destroy();
        }
        finishSplash();
      }
    });
    progressAnimator.setDuration(10000);
    progressAnimator.start();

    //显示动画
    firstChooseAnimation.setImageAssetsFolder("images/");
    firstChooseAnimation.setAnimation("data.json");
    // The first-choice animation plays from images/ with five repeats; its listener overrides only
    // call the defaults.
    firstChooseAnimation.setRepeatCount(5);
    firstChooseAnimation.loop(true);
    try {
      firstChooseAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);

        }

        @Override
        public void onAnimationCancel(Animator animation) {
          super.onAnimationCancel(animation);

        }

      });
      firstChooseAnimation.playAnimation();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void showStartAd() {
    Log.e("gtf", "showStartAd: ");
    // The start interstitial is shown only when it is loaded, the app is in the foreground and
    // BillingController.getInstance().isPro() is false. Every other case ends the splash directly.
    if (interstitialAd != null && AppForeground.isForeground(this)) {
        if(BillingController.getInstance().isPro()){
            onPremiumUser();
        }else {
            // After show, the flow waits for the ad callbacks instead of ending the splash here.
            interstitialAd.show();
        }

    }else {
      onPremiumUser();
    }
  }

  /**
   * Loads that arrive after the splash are ignored, so they cannot restart the progress flow.
   */
  @Override
  public void onAdLoaded(AmberInterstitialAd ad) {
    if (splashFinished) {
      return;
    }

    this.interstitialAd = ad;

    startSplashProgress();

  }

  @Override
  public void onFirstManagerReady(AmberInterstitialManager amberInterstitialManager) {
    interstitialManager = amberInterstitialManager;
  }

  /**
   * A failed load still advances the splash; showStartAd then ends it directly unless an earlier
   * load stored an ad.
   */
  @Override
  public void onAdError(String error) {
    startSplashProgress();
  }

  /**
   * For returning users who should still see ads, the billing fragment goes into the first-page
   * container while the interstitial is up, and onAdClosed then shows that container.
   */
  @Override
  public void onAdShown() {
    if (!presenter.isFirstLaunch() && presenter.shouldShowAds()) {
      showMainScreen();
    }
  }


  /**
   * Logs each touch and passes it on unchanged.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    ev.getAction();
    Log.e("gtf", "dispatchTouchEvent: 111");
    return super.dispatchTouchEvent(ev);
  }

  /**
   * Closing the guide interstitial continues with the loading animation.
   */
  @Override
  public void onFirstAdClosed(AmberInterstitialAd ad) {
    startLoadingAnimation();
  }

  @Override
  public void onFirstAdLoaded(AmberInterstitialAd ad) {
    secondInterstitialAd = ad;
  }

  /**
   * First launches and users who should not see ads end the splash here. Otherwise the container
   * prepared by onAdShown is shown and the splash is not ended by this call.
   */
  @Override
  public void onAdClosed(AmberInterstitialAd ad) {
    if (presenter.isFirstLaunch() || !presenter.shouldShowAds()) {
      onPremiumUser();
    }else {
        try {
            findViewById(R.id.first_page_container).setVisibility(View.VISIBLE);
        }catch (Exception e) {e.printStackTrace();}

    }
  }

  /**
   * Ignored once the splash has ended. Destroys the start interstitial manager, then shows the
   * second interstitial if it is loaded, the app is in the foreground and the user is not pro;
   * otherwise the loading animation starts directly.
   */
  @Override
  public void onGuidePageReady() {
    if (splashFinished) {
      return;
    }

    if (interstitialManager != null) {
      interstitialManager.destroy();
    }

    // 现在显示secondInterstitialAd
    if (secondInterstitialAd != null && AppForeground.isForeground(this)
        && !BillingController.getInstance().isPro()) {
      secondInterstitialAd.show();
    } else {
      startLoadingAnimation();
    }
  }

  @Override
  public void onStartManagerReady(AmberInterstitialManager amberInterstitialManager) {
    secondInterstitialManager = amberInterstitialManager;
  }

  // 启动流程结束，进入主页
  @Override
  public void onPremiumUser() {
    // The drawer is unlocked before the guard, so repeat calls still unlock it; everything after
    // the guard runs once. That part hides the splash views, drops the first-choice animation,
    // starts the search loop, and then either asks for usage access or finishes the permission
    // step.
    if (drawerLayout != null) {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
    if (splashFinished) {
      return;
    }
    splashFinished = true;
    splashParent.setVisibility(View.GONE);
    if (splashProgress != null) {
      splashProgress.setVisibility(View.GONE);
    }
    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
    }
    if (firstChooseAnimation != null) {
      firstChooseAnimation.cancelAnimation();
      // The reference is cleared so that later null checks skip the cancelled animation.
      firstChooseAnimation = null;
    }
    if (searchAnimation != null) {
      startSearchAnimation();
    }
    // The usage-access dialog appears only on Android M and newer, only until setPermissionShown
    // has been recorded, and only while that permission is missing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && !AppPreferences.hasShowedPermission(this)
        && !PermissionsDog.hasPermission(this, 0, Manifest.permission.PACKAGE_USAGE_STATS)) {
      showUsagePermissionDialog();
    } else {
      onPermissionFinished();
      // Launches from the display or cast sources go to Miracast setup instead of the rating
      // popup.
      if (!TextUtils.equals(intentFrom, "intent_from_display") && !TextUtils.equals(intentFrom, "intent_from_cast")) {
        showAutoPopup();
      } else {
        IntentLauncher.openMiracastSetup(this);
      }
    }
  }

  // 引导开启应用使用情况权限
  public void showUsagePermissionDialog() {
    // Skipped while the activity is finishing or destroyed. Cancel calls presenter.onGuideDone and
    // confirm calls presenter.requestUsagePermission. Showing the dialog records it, so
    // onPremiumUser does not ask again.
    if (!isDestroyed() && !isFinishing()) {
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
      builder.setTitle(R.string.app_lock_last_step);
      builder.setMessage(R.string.app_lock_last_step_message);
      builder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
        presenter.onGuideDone();
        dialog.dismiss();
      });
      builder.setPositiveButton(R.string.confirm_title, (dialog, which) -> {
        presenter.requestUsagePermission();
        dialog.dismiss();
      });
      builder.create().show();
      AppPreferences.setPermissionShown(this);
    }
  }


  /**
   * Out-of-range positions and unknown URLs do nothing. For each media type a playing cast wins
   * over a Miracast connection, the reverse of refreshContent's order; with neither, device search
   * opens with the media type as its source.
   */
  @Override
  public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
    // 按当前投屏状态选择跳转页面
    if (webBeans != null && webBeans.size() > position) {
      WebBean webBean = webBeans.get(position);
      switch (webBean.getUrl()) {
        case "audios":

          if (CastManager.getInstance().isPlaying()) {
            IntentLauncher.openAudioDetail(this, "main_page");
          } else if (MiracastDisplayMonitor.getInstance().isConnected()) {
            IntentLauncher.openMusicPlayer(this);
          } else {
            IntentLauncher.openSearchDevice(this, "audio");
          }
          break;
        case "albums":
          if (CastManager.getInstance().isPlaying()) {
            IntentLauncher.openPictureFolder(this, "main_page");
          } else if (MiracastDisplayMonitor.getInstance().isConnected()) {
            IntentLauncher.openImageGallery(this);
          } else {
            IntentLauncher.openSearchDevice(this, "image");
          }
          break;
        case "video":
          if (CastManager.getInstance().isPlaying()) {
            IntentLauncher.openVideoDetail(this, "main_page");
          } else if (MiracastDisplayMonitor.getInstance().isConnected()) {
            IntentLauncher.openVideoGallery(this);
          } else {
            IntentLauncher.openSearchDevice(this, "video");
          }
          break;
      }




    }
  }
  /**
   * Puts the billing fragment into the first-page container; any failure is only logged.
   */
  @Override
  public void showMainScreen() {
    try {
    FragmentTransaction transaction =
        getSupportFragmentManager().beginTransaction();
    //添加fragment
   transaction.replace(R.id.first_page_container,new BillingFirstFragment());
    transaction.commit();
    }catch (Exception e) {e.printStackTrace();}
  }

  /**
   * Shows the privacy fragment in the same container; unlike showMainScreen, this transaction has
   * no try block around it.
   */
  @Override
  public void showGuidePage() {
    FragmentTransaction transaction =
        getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.first_page_container,new PrivacyFragment());
    transaction.commit();
  }

  /**
   * Hides the first-page container once the privacy or billing page is done.
   */
  @Override
  public void onPermissionCheck() {
    try {
      findViewById(R.id.first_page_container).setVisibility(View.GONE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Records consent to data collection and continues with the storage permission step, which leads
   * either to the next screen or to onPremiumUser.
   */
  public void agreePrivacyAndContinue() {
    // 同意隐私政策
    PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(this, true);
    // 请求权限
    requestStoragePermission();
  }


  /**
   * Shows the home bottom hint at most once, as recorded by setHomeBottomHintShown.
   */
  @Override
  public void onPermissionFinished() {
    if (!AppPreferences.isHomeBottomHintShown(this)) {
      if (guideView != null) {

        guideView.setVisibility(View.VISIBLE);
        //animator
        ValueAnimator animator = ObjectAnimator.ofFloat(0.0f, 1.0f, 1.0f, 1.0f, 0.0f);
        animator.setDuration(10000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override public void onAnimationUpdate(ValueAnimator animation) {
            try {
              float f = (float) animation.getAnimatedValue();
              guideView.setAlpha(f);
            } catch (Exception e) {
              e.printStackTrace();
            }

          }
        });
        animator.addListener(new AnimatorListenerAdapter() {
          @Override public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (guideView != null) {
              guideView.setVisibility(View.GONE);
            }
          }
        });
        animator.start();

        // The flag is set only inside the guideView check, so the hint counts as shown only when
        // the view existed.
        AppPreferences.setHomeBottomHintShown(this);
      }
    }
  }

  /**
   * Reuses the loading animation, which can end the splash.
   */
  @Override
  public void onShareApp() {
    startLoadingAnimation();
  }

  /**
   * Routes toolbar, drawer, cast and Wi-Fi taps by view id.
   */
  @Override
  public void onClick(View v) {
    int i1 = v.getId();
    if (i1 == R.id.left_drawer) {
      if (drawerLayout != null) {
        drawerLayout.openDrawer(Gravity.START);
      }
    } else if (i1 == R.id.home_toolbar_how_to_use || i1 == R.id.text_how_to_use) {
      new CheckDialog(MainActivity.this).show();
    } else if (i1 == R.id.ic_cast) {
      //上方投屏按钮
        EventTracker.sendEvent(MainActivity.this, "btn_cast_click");
        // Opens Miracast and stores the home cast flag.
        IntentLauncher.openGotoMiracast(MainActivity.this);
      AppPreferences.setHomeCastFlag(this, true);
    } else if (i1 == R.id.cast_button) {
      // The click event carries the current connection type and is sent before any navigation.
      HashMap<String, String> castParams = new HashMap<>();
      castParams.put("connect_status", EventTracker.getConnectionType(MainActivity.this));
      EventTracker.sendEventWithMap(MainActivity.this, "btn_cast_click", castParams);

      // Miracast 已连接，跳转投屏详情
      if (MiracastDisplayMonitor.getInstance().isConnected()) {
        IntentLauncher.openGotoMiracast(MainActivity.this);
      } else {
        // 正在投屏播放
        if (CastManager.getInstance().isPlaying()) {

          // Only while a cast is playing without Miracast does the button open device search; in
          // both other states it opens the Miracast screen.
          IntentLauncher.openSearchDevice(this, "home_top_button");

        } else {
          // 未连接，打开投屏详情
          IntentLauncher.openGotoMiracast(MainActivity.this);
        }
      }
    } else if (i1 == R.id.home_wifi_open) {
      WifiStateMonitor.getInstance().enableWifi(this);
    }
  }

  /**
   * On Android M and newer, asks for storage access when the request flag is not yet set.
   * Otherwise it continues at once: a first launch goes to presenter.routeToNextScreen and a later
   * launch ends the splash.
   */
  public void requestStoragePermission() {
    // check权限
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppPreferences.isStoryPermissionRequested(
        MainActivity.this)
    ) {
      requestPermissions(permissions, 110);
    } else {
      if (presenter.isFirstLaunch()) {
        if (presenter != null) {
          presenter.routeToNextScreen();
        }
      } else {
        onPremiumUser();
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The result is not inspected; granted or denied, code 110 continues the same way
    // requestStoragePermission does when it skips the request.
    if (requestCode == 110) {
      if (presenter.isFirstLaunch()) {
        if (presenter != null) {
          presenter.routeToNextScreen();
        }
      } else {
        onPremiumUser();
      }
    }
  }


  /**
   * Back closes an open drawer instead of leaving the activity.
   */
  @Override
  public void onBackPressed() {
    DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
    if (drawerLayout.isDrawerOpen(Gravity.START)) {
      drawerLayout.closeDrawer(Gravity.START);
    } else {
      super.onBackPressed();
    }
  }

  /**
   * The layout is set first because every init step finds views by id. EventBus is registered
   * before initData, so events delivered during setup reach this activity.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtils.setStatusBarTransparent(this);
    StatusBarUtils.setStatusBarDarkMode(this, true);
    Log.e("gtf", "onCreate: main");
    setContentView(R.layout.activity_main_test);
    // 注册event bus
    EventBus.getDefault().register(this);
    reportIntentSource();
    initData();
  }


  /**
   * Clears the cast-finished flag so that no rating popup is pending on the next launch, then
   * unregisters from EventBus and the Wi-Fi monitor.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    AppPreferences.setCastFinishShown(this, false);
    EventBus.getDefault().unregister(this);
    WifiStateMonitor.getInstance().unregister(this);
  }

  /**
   * Because super is not called, no view or fragment state is written to the bundle.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // 不保存状态
  }



  /**
   * Handles relaunches of the running activity. Display and cast sources open Miracast setup right
   * away, and the open and push events are reported. The source is read into a local, so the
   * intentFrom field keeps its value from onCreate.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    String intentFrom = intent.getStringExtra("intent_from");
    if (TextUtils.equals(intentFrom, "intent_from_display") || TextUtils.equals(intentFrom, "intent_from_cast")) {
        IntentLauncher.openMiracastSetup(this);
    }
    EventTracker.sendAppOpenEvent(this, intent.getStringExtra("intent_from"));
    String packageName = intent.getStringExtra("intent_package_name");
    if (!TextUtils.isEmpty(packageName)) {
      EventTracker.sendPushCastClick(this, packageName);
    }
  }

  /**
   * Sets the flag that onResume checks when the user comes back.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(PurchaseEvent purchaseEvent) {
    mirrorConnected = true;
  }

  /**
   * Scrolls the home view down by its content's full height and rebuilds the content in mode 1.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(FlagEvent flagEvent) {
    if (homeScrollView != null) {
      homeScrollView.scrollTo(0, homeScrollView.getChildAt(0).getHeight());
    }
    refreshContent(1);
  }

  /**
   * mirror 连接状态变化
   * @param vipStatusEvent 是否已连接
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(VipStatusEvent vipStatusEvent) {
    //如果是mirror连接成功
    Log.e("gtf", "onEvent:mirror是否链接上 "  + vipStatusEvent.getEnabled());
    // Any status event clears the mirror flag. When the status is enabled, the connected screen
    // opens and the home view scrolls down; the content is rebuilt in mode 1 either way.
    mirrorConnected = false;
    if (vipStatusEvent.getEnabled()) {
      IntentLauncher.openMirrorConnected(this,"");
      if (homeScrollView != null) {
        homeScrollView.scrollTo(0, homeScrollView.getChildAt(0).getHeight());
      }
    }
    refreshContent(1);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(VipEvent vipEvent) {
    // Only an enabled pro change updates the drawer, hides the ads and reruns the storage step,
    // which can end the splash.
    if (vipEvent.enabled) {
      // 更新抽屉 VIP UI
      updateDrawerVip();
      hideAdsForVip();
      requestStoragePermission();
    }
  }

  /**
   * Any billing event resyncs the drawer, whatever the event contains.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(BillingEvent vipEvent) {
    // 同步抽屉 UI
    updateDrawerVip();
  }

  /**
   * Does nothing until the splash ends. After that it offers the rating popup, replays a failed
   * refresh once, and posts a task that runs after this resume completes.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (splashFinished) {
      showAutoPopup();
      Log.e("gtf", "onResume: "+ pendingRefresh);
      if (pendingRefresh) {
        pendingRefresh = false;
        refreshContent(pendingMode);
      }
      // mirror 投屏未成功返回时，滚动到底部并跳转搜索设备
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          //如果正在显示，就不再显示了
          if (!autoPopupShown) {
            // With no popup open and the mirror flag still set, a missing Miracast connection
            // clears the flag, scrolls the home view down and opens device search tagged as a
            // failed mirror cast.
            if (mirrorConnected  && !isDestroyed() && !isFinishing()) {
              // Miracast 未连接
              if (!MiracastDisplayMonitor.getInstance().isConnected()) {
                try {
                  mirrorConnected = false;
                  if (homeScrollView != null) {
                    homeScrollView.scrollTo(0, homeScrollView.getChildAt(0).getHeight());
                  }
                  IntentLauncher.openSearchDevice(MainActivity.this, "from_mir_cast_fail");
                } catch (Exception e) {}
              }

            }
          }
        }
      }, 0);
    }
  }


  @Override
  protected void onStop() {
    super.onStop();
  }
}
