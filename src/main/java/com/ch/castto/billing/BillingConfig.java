/*
 * Static state shared by the whole billing package, filled while the purchase config is parsed and
 * read by product lookups; both version fields start at -1.
 */
package com.ch.castto.billing;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

final class BillingConfig {

    public static int currentVersion = -1;
    public static int lastVersion = -1;
    public static String purchaseKey;
    public static boolean hasBilling;

    public static Executor executor;

    public static List<String> subSkus = new ArrayList<String>();
    public static List<String> inAppSkus = new ArrayList<String>();
}
