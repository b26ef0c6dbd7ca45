/*
 * Hosts the purchase screen. It makes the status bar transparent, reports a show event, places a
 * BillingInfoFragment that receives the launch source, and wires up the close, restore, terms and
 * privacy links. It stays registered on the EventBus for its lifetime and closes itself when a
 * VipEvent arrives, which a successful purchase posts. Restore taps are passed on to the
 * fragment's reloadBilling.
 */
package com.ch.castto.billing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.ch.castto.R;
import com.ch.castto.base.AbsActivity;
import com.ch.castto.billing.fragment.BillingInfoFragment;
import com.ch.castto.event.VipEvent;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.utils.StatusBarUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BillingActivity extends AbsActivity implements View.OnClickListener {

    private TextView restoreText;
    private BillingInfoFragment billingFragment;
    private View closeContainer;
    private TextView privacyText;
    private TextView termsText;

    /**
     * IAP 入口
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarTransparent(this);
        StatusBarUtils.setStatusBarDarkMode(this, true);

        HashMap<String, String> analyticParams = new HashMap<String, String>();
        // The reported "from" value is always "sidebar_icon" here, whatever the launch extra
        // holds.
        analyticParams.put("from", "sidebar_icon");
        EventTracker.sendEventWithMap(this, "IAP_main_show", analyticParams);
        // Registration happens here and is undone in onDestroy, so a VipEvent can close the screen
        // at any point in between.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_layout_billing);

        // The extra is read before initViews because addBillingFragment copies it into the
        // fragment arguments. Without the extra it stays null.
        if (getIntent() != null) {
            from = getIntent().getStringExtra("from");
        }
        initViews();
    }

    /**
     * 启动此Activity<p/>
     *
     * @param activity 启动此Activity的Activity
     * @param from     从哪里启动
     */
    public static void start(Activity activity, String from) {
        Intent intent = new Intent(activity, BillingActivity.class);
        // Every launch through this helper uses the new-task flag and the slide-in-from-right
        // transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", from);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    private void initViews() {
        closeContainer = findViewById(R.id.rl_billing_close_container);
        restoreText = findViewById(R.id.billing_restore_tv);
        privacyText = findViewById(R.id.tv_billing_privacy);
        termsText = findViewById(R.id.tv_billing_terms);
        addBillingFragment();

        // 给恢复购买文案下添加下划线
        restoreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        restoreText.getPaint().setAntiAlias(true);
        termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsText.getPaint().setAntiAlias(true);
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.getPaint().setAntiAlias(true);

        termsText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        closeContainer.setOnClickListener(this);
        restoreText.setOnClickListener(this);
    }

    private void addBillingFragment() {
        Bundle arguments = new Bundle();
        arguments.putString("from", from);

        // replace swaps out whatever is already in the container instead of stacking a second
        // fragment. The reference is kept so restore taps can reach the fragment.
        final androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        billingFragment = new BillingInfoFragment();
        billingFragment.setArguments(arguments);
        transaction.replace(R.id.billing_container, billingFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        final int viewID = view.getId();
        if (R.id.close == viewID || R.id.rl_billing_close_container == viewID) {
            finish();
        } else if (R.id.billing_restore_tv == viewID) {
            // The restore click is tracked first. The reload only happens when the fragment
            // reference is set.
            EventTracker.sendEvent(this,"IAP_main_restore_click");
            if (null != billingFragment) {
                billingFragment.reloadBilling();
            }
        } else if (R.id.tv_billing_terms == viewID) {
            // Terms and privacy each open a dialog from the shared PrivacyManager instance,
            // passing null as the second argument.
            PrivacyManager.getInstance().showDescOfTermsDialog(this, null);
        } else if (R.id.tv_billing_privacy == viewID) {
            PrivacyManager.getInstance().showDescOfPrivacyDialog(this, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VipEvent event) {
        // Any VipEvent closes the screen, whatever its flag, and it is delivered on the main
        // thread.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
