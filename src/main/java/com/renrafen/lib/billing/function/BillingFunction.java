/*
 * Describes one billing function type as a builder: the in-app and subscription SKU ids that grant
 * it, and the other function types bound to it. The add methods return this so calls chain, and
 * they append without removing duplicates.
 */
package com.renrafen.lib.billing.function;

import java.util.ArrayList;
import java.util.List;

public class BillingFunction {

    private String functionType;
    private List<String> inAppSkuIdList = new ArrayList<>();
    private List<String> subsSkuIdList = new ArrayList<>();
    private String[] bindFunctionList;

    public BillingFunction(String functionType) {
        this.functionType = functionType;
    }

    public BillingFunction addInAppSkuId(String skuId) {
        this.inAppSkuIdList.add(skuId);
        return this;
    }

    public BillingFunction addSubsSkuId(String skuId) {
        this.subsSkuIdList.add(skuId);
        return this;
    }

    /**
     * Replaces any earlier binding; until this is called, getBindFunctions returns null.
     */
    public BillingFunction bindFunction(String... bindFunctionList) {
        this.bindFunctionList = bindFunctionList;
        return this;
    }

    public String[] getBindFunctions() {
        return bindFunctionList;
    }

    public String getFunctionType() {
        return functionType;
    }

    public List<String> getInAppSkuIds() {
        return inAppSkuIdList;
    }

    /**
     * Builds a new list on each call, in-app ids first and then subscription ids, so changes to it
     * leave this object's lists untouched.
     */
    public List<String> getSkuIds() {
        List<String> skuIds = new ArrayList<>();
        skuIds.addAll(inAppSkuIdList);
        skuIds.addAll(subsSkuIdList);
        return skuIds;
    }

    public List<String> getSubsSkuIds() {
        return subsSkuIdList;
    }
}
