/*
 * Handles an ad click. It tags the URL with a fresh click id, sends a click event to
 * StatisticalManager, and then either opens an app store link directly or loads the URL in a new
 * WebView. That WebView follows redirects itself: it sends store links to openStore and hands
 * downloads to the system DownloadManager. Each WebView created is kept in a static set through a
 * SoftReference. Instances come only from create(context).
 */
package com.dorroto.sdk.avazusdk.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.util.Md5Utils;
import com.dorroto.sdk.avazusdk.AvazuSdk;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AvazuClickHandler {

    private Context context;
    private WebView webView;
    /**
     * Shared by all handlers; it holds each WebView only softly, so the set alone does not keep a
     * WebView alive when memory runs low.
     */
    private static Set<SoftReference<WebView>> webViews = new HashSet<>();

    /**
     * Any response the WebView treats as a download is passed to startDownload instead of being
     * displayed.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            AvazuLogger.logFine("onDownloadStart:" + url);
            startDownload(url);
        }
    };
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String webUrl) {
            super.onPageFinished(webView, webUrl);
            AvazuLogger.logFine("onPageFinished:" + webUrl);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            AvazuLogger.logFine("onReceivedError:" + failingUrl + " " + errorCode + " " + description);
        }

        // Returns true in both branches, so the WebView never navigates on its own. Store links go
        // to openStore, and every other URL, such as a redirect hop, is loaded explicitly into the
        // same view.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String webUrl) {
            AvazuLogger.logFine("shouldOverrideUrlLoading:" + webUrl);
            if (isStoreUrl(webUrl)) {
                openStore(webUrl);
                return true;
            }

            webView.loadUrl(webUrl);
            return true;

        }
    };

    /**
     * The two string arguments are not stored. Only the context is kept; it serves the WebView,
     * DownloadManager, package queries and startActivity.
     */
    private AvazuClickHandler(Context context, String imCampDes, String pid) {
        this.context = context;
    }

    /**
     * Each call replaces the webView field, so every click loads in a fresh view. JavaScript is
     * enabled while network images are blocked.
     */
    private void createWebView() {
        webView = new WebView(context);
        webViews.add(new SoftReference<WebView>(webView));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(true);
        webView.setDownloadListener(downloadListener);
        webView.setWebViewClient(webViewClient);
    }

    private static boolean isStoreUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return "play.google.com".equals(host) || "market.android.com".equals(host) || "market".equals(scheme);
    }

    /**
     * Empty URLs are ignored; otherwise a plain DownloadManager request is queued, with no title
     * or destination set here.
     */
    private void startDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(new DownloadManager.Request(Uri.parse(url)));
    }

    /**
     * NEW_TASK lets startActivity work from a non-Activity context. The other flags keep the store
     * screen out of recents and history and skip the transition animation.
     */
    private void openStore(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Prefer the Play Store app when it can handle the link
        List<ResolveInfo> availableApps = context.getPackageManager().queryIntentActivities(intent, 0);
        // If no Play Store activity is found, the intent stays implicit and the system picks the
        // handler.
        for (ResolveInfo resolveInfo : availableApps) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if ("com.android.vending".equals(activityInfo.packageName)) {
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                break;
            }
        }

        // A failure to start, such as no app handling the URI, is printed and swallowed, so a
        // click never throws here.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isMarketApp = !TextUtils.isEmpty(Uri.parse(url).getQueryParameter("id"));
    }

    public static AvazuClickHandler create(Context context) {
        return new AvazuClickHandler(context, "", "");
    }

    /**
     * The click id is the MD5 of the current millis followed by the device id; for example, millis
     * 1000 and id "abc" hash the string "1000abc".
     */
    public void handleClick(String url) {
        String adUniqueValue = AvazuSdk.getDeviceId();
        String newClickId = Md5Utils.md5(System.currentTimeMillis() + adUniqueValue);
        String clickUrl;
        if (!TextUtils.isEmpty(url)) {
            clickUrl = url + "&clickid=" + newClickId;
        } else {
            clickUrl = url;
        }
        AvazuLogger.logFine("onAdClick:" + clickUrl);
        HashMap<String, String> params = new HashMap<>();
        params.put("clickid", newClickId);
        // The event carries the same id that was appended to the URL.
        StatisticalManager.getInstance().sendEvent(context, 4, "avazu_api_ad_click", params);

        // Store links skip the WebView entirely and open straight in a store app or browser.
        if (isStoreUrl(clickUrl)) {
            openStore(clickUrl);
            return;
        }

        createWebView();
        webView.loadUrl(clickUrl);
    }
}
