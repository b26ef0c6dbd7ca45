/*
 * Mutable holder for one billing event, with a response code, function type and SKU id, passed to
 * IBillingCallback's purchase methods. Nothing is set by construction, so unset fields read as 0
 * or null.
 */
package com.renrafen.lib.billing.callback;

public class CallBackInfo {

    private int responseCode;
    private String functionType;
    private String skuId;

    public String getFunctionType() {
        return functionType;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
