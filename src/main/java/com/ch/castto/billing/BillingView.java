/*
 * Screen contract that BillingPresenter drives: price setters, purchase outcome callbacks, a
 * loading indicator and the purchase source string.
 */
package com.ch.castto.billing;

public interface BillingView {

    void setPrices(String monthlyPrice, String oneYearPrice, String lifetimePrice);

    void setMonthlyPrice(String monthlyPrice);

    void setYearlyPrice(String yearlyPrice);

    void setLifetimePrice(String lifetimePrice);

    void onPurchaseSuccess();

    void onPurchaseFailed();

    String getFrom();

    void showLoading();

}
