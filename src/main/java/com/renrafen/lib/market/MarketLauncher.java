/*
 * Opens a Play Store listing for a package and tags the link with a referrer built from a
 * utm_source and the caller's campaign. openMarket tries the market: scheme first, falls back to
 * the web listing, and shows a toast if both fail. buildMarketIntent builds only the market:
 * intent and does not launch it. A single lazily created instance holds the source provider, whose
 * default returns null and so leaves the source empty.
 */
package com.renrafen.lib.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 打开 Google Play
 */
public class MarketLauncher {

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static MarketLauncher instance;
    private SourceProvider sourceProvider;

    private MarketLauncher() {
        sourceProvider = new SourceProvider() {
            @Override
            public String getSource() {
                return null;
            }
        };
    }

    public static MarketLauncher getInstance() {
        if (instance == null) {
            synchronized (MarketLauncher.class) {
                if (instance == null) {
                    instance = new MarketLauncher();
                }
            }
        }
        return instance;
    }

    public void openMarket(Context context, String packageName, String campaign) {
        String source = sourceProvider.getSource();

        StringBuilder referrer = new StringBuilder();
        referrer.append("&referrer=");
        // The inner separators are percent-encoded (%3D for =, %26 for &) so the whole utm string
        // stays one referrer parameter. For a null source and campaign "spring" the suffix is
        // &referrer=utm_source%3D%26utm_campaign%3Dspring. Source and campaign themselves are
        // appended as given.
        referrer.append("utm_source%3D").append(source == null ? "" : source).append("%26");
        referrer.append("utm_campaign%3D").append(campaign == null ? "" : campaign);

        try {
            Uri marketUri = Uri.parse("market://details?id=" + packageName + referrer);
            Intent marketFinalIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // NEW_TASK lets a context that is not an Activity start the store activity.
            marketFinalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketFinalIntent);

        } catch (Exception e) {
            try {
                // 没有应用商店时改用网页打开
                String webUrl = "https://play.google.com/store/apps/details?id=" + packageName + referrer;
                Uri webUri = Uri.parse(webUrl);
                Intent webFinalIntent = new Intent(Intent.ACTION_VIEW, webUri);
                webFinalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(webFinalIntent);
            } catch (Exception e2) {
                Toast.makeText(context, "Error !", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 返回打开Google play 的 intent，而并没有实际打开
     */
    public Intent buildMarketIntent(String packageName, String campaign) {
        String source = sourceProvider.getSource();

        StringBuilder referrer = new StringBuilder();
        referrer.append("&referrer=");
        referrer.append("utm_source%3D").append(source == null ? "" : source).append("%26");
        referrer.append("utm_campaign%3D").append(campaign == null ? "" : campaign);

        Uri marketUri = Uri.parse("market://details?id=" + packageName + referrer);
        Intent marketFinalIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        marketFinalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return marketFinalIntent;
    }

}
