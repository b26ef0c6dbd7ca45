/*
 * Plan picker that acts as the BillingView for a BillingPresenter. The presenter writes localized
 * prices back through the set*Price and setPrices callbacks and reads getFrom. A tap on the year,
 * month or lifetime layout starts a purchase with the key "oneyear", "onemonth" or "lifetime" and
 * logs IAP_main_pay_click with the source and a pay_id. The fragment stays registered on EventBus
 * from onCreate to onDestroy, and each RefreshEvent asks the presenter to reload prices.
 */
package com.ch.castto.billing.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.ch.castto.R;
import com.ch.castto.billing.BillingPresenter;
import com.ch.castto.billing.BillingView;
import com.ch.castto.event.RefreshEvent;
import com.ch.castto.tracking.EventTracker;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BillingInfoFragment extends Fragment implements View.OnClickListener ,BillingView {
    /**
     * Source tag from the "from" argument; it stays null when no arguments were given and is
     * logged as is.
     */
    private String from;


    private ConstraintLayout oneYearLayout;
    private ConstraintLayout oneMonthLayout;
    private ConstraintLayout lifetimeLayout;
    private TextView oneYearDesc;
    private TextView oneMonthPrice;
    private TextView lifetimePrice;
    private TextView billingDesc;


    /**
     * Created in onCreateView, so it is null until the first view exists.
     */
    private BillingPresenter billingPresenter;


    private void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            from = args.getString("from");
        }
        billingPresenter = new BillingPresenter(getActivity(), this);
    }


    private void initViews(View view) {
        oneYearLayout = view.findViewById(R.id.billing_one_year_layout);
        oneMonthLayout = view.findViewById(R.id.billing_onemonth_layout);
        lifetimeLayout = view.findViewById(R.id.billing_lifetime_layout);
        oneYearDesc = view.findViewById(R.id.tv_oneYear_desc);
        oneMonthPrice = view.findViewById(R.id.tv_onemonth_price);
        lifetimePrice = view.findViewById(R.id.tv_life_time_price);
        billingDesc = view.findViewById(R.id.billingDesc);

        oneYearLayout.setOnClickListener(this);
        oneMonthLayout.setOnClickListener(this);
        lifetimeLayout.setOnClickListener(this);
    }

    @Override
    public void setYearlyPrice(String yearlyPrice) {
        // An empty price or a detached fragment leaves the previous text in place.
        if (!TextUtils.isEmpty(yearlyPrice) && getContext() != null) {
            String prefix = getContext().getApplicationContext().getString(R.string.billed_as);
            // R.string.billed_as is used as a format pattern with the price as its one argument.
            String yearlyPriceText = String.format(prefix, yearlyPrice);
            oneYearDesc.setText(yearlyPriceText);
        }
    }

    @Override
    public void setMonthlyPrice(String monthlyPrice) {
        if (!TextUtils.isEmpty(monthlyPrice) && getContext() != null) {
            // For a price P the label reads "P / " followed by the unit_month text.
            String monthlyPriceText = monthlyPrice + " / " + getContext().getApplicationContext().getString(R.string.unit_month);
            oneMonthPrice.setText(monthlyPriceText);
        }
    }

    @Override
    public void setLifetimePrice(String lifetimePrice) {
        if (!TextUtils.isEmpty(lifetimePrice) && getContext() != null) {
            // Unlike the monthly label, this one starts with a space.
            String lifetimePriceText =" " + lifetimePrice + " / " + getContext().getApplicationContext().getString(R.string.unit_lifetime);
            this.lifetimePrice.setText(lifetimePriceText);
        }
    }

    @Override
    public String getFrom() {
        return from;
    }

    @Override
    public void setPrices(String buy_oneMonth_price, String buy_oneYear_price, String buy_lifeTime_price) {
        if (billingDesc != null) {
            // The format arguments go lifetime, month, year, not in parameter order.
            billingDesc.setText(getString(R.string.billing_des,buy_lifeTime_price,buy_oneMonth_price,buy_oneYear_price));
        }
    }


    /**
     * Delegates to restorePurchases and needs onCreateView to have run, since the presenter is
     * created there.
     */
    public void reloadBilling() {
        billingPresenter.restorePurchases();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onPurchaseSuccess() {

    }

    @Override
    public void onPurchaseFailed() {

    }

    @Override
    public void onClick(View v) {
        // An id outside the three layouts leaves this empty, so no event is sent.
        String giuser_id = "";
        HashMap<String, String> values = new HashMap<>();
        values.put("from", from);
        switch (v.getId()) {
            case R.id.billing_one_year_layout:
                // The purchase is started before the click is logged.
                billingPresenter.purchase("oneyear");
                giuser_id = "sub_1_year";
                break;
            case R.id.billing_onemonth_layout:
                billingPresenter.purchase("onemonth");
                giuser_id = "sub_1_month";
                break;
            case R.id.billing_lifetime_layout:
                billingPresenter.purchase("lifetime");
                giuser_id = "lifetime";
                break;
        }
        if (!TextUtils.isEmpty(giuser_id)) {
            values.put("pay_id", giuser_id);
            EventTracker.sendEventWithMap(getContext(), "IAP_main_pay_click", values);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts past onDestroyView, so events can arrive while no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_billing_info, container, false);
        initViews(view);
        // Views are bound before the presenter is created, so the setters it calls back find them.
        initArguments();
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Skips events before the first view creation or once the fragment is detached.
        if(billingPresenter==null || !isAdded()){
            return;
        }
        billingPresenter.refreshPrices();
    }
}
