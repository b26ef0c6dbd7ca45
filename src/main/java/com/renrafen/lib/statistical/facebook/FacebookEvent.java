/*
 * Sends library events to Facebook app events and keeps the install's deferred deep link. init
 * sets the app id and starts the SDK on the global context. Only while no link is stored, it also
 * starts an async fetch whose result, or an empty string, is saved in prefs. onSendEvent turns the
 * event map into a Bundle of strings and logs it, but only for a non-empty name that
 * PrivacyManager allows at the given sensitivity.
 */
package com.renrafen.lib.statistical.facebook;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.util.Map;

/**
 * The Facebook app events sink. init must run before any event or property is sent.
 */
public class FacebookEvent extends AbsEventAble {

    private static final String PREFS_NAME = "_lib_facebook_event";
    private static final String KEY_DEEP_LINK = "deep_link";

    private static volatile FacebookEvent instance;

    private FacebookEvent() {
    }

    public static FacebookEvent getInstance() {
        if (instance == null) {
            synchronized (FacebookEvent.class) {
                if (instance == null) {
                    instance = new FacebookEvent();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the Facebook SDK for the app id and asks once for the deferred deep link of the
     * install, which getDeepLink then returns.
     */
    public void init(String appId) {
        final Context context = GlobalConfig.getInstance().getGlobalContext();
        // The app id is set before sdkInitialize, so the SDK starts with this id.
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.sdkInitialize(context);
        // Once any value is stored, even an empty one, the fetch is never made again. Until the
        // callback runs, getDeepLink gives "".
        if (!context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).contains(KEY_DEEP_LINK)) {
            AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    // Missing link data or a missing target URI stores "", which still marks the
                    // lookup as done.
                    String deepLink = appLinkData == null || appLinkData.getTargetUri() == null
                            ? "" : appLinkData.getTargetUri().toString();
                    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                            .putString(KEY_DEEP_LINK, deepLink).apply();
                }
            });
        }
    }

    @Override
    public int getType() {
        // Value 2 is bit 1, so a StatisticalManager mask with that bit selects this sink.
        return 2;
    }

    @Override
    protected boolean onSendEvent(Context context, String eventName, boolean sensitive, String eventParamsName,
                                  Map<String, String> eventParams) {
        // An empty name or a privacy refusal drops the event and returns false before anything is
        // built.
        if (TextUtils.isEmpty(eventName) || !PrivacyManager.getInstance().canSendEvent(context, sensitive)) {
            return false;
        }
        Bundle bundle = new Bundle();
        if (eventParams != null) {
            for (Map.Entry<String, String> param : eventParams.entrySet()) {
                bundle.putString(param.getKey(), param.getValue());
            }
        }
        if (!TextUtils.isEmpty(eventParamsName)) {
            // The single parameter goes under the event name as its key, with eventParamsName as
            // the value; event "open" with name "home" adds open=home. It is put after the map, so
            // it replaces any map entry keyed by the event name.
            bundle.putString(eventName, eventParamsName);
        }
        // A new logger is made for each event from the given context.
        AppEventsLogger.newLogger(context).logEvent(eventName, bundle);
        return true;
    }

    public void updateUserProperty(String key, String value) {
        Bundle properties = new Bundle();
        properties.putString(key, value);
        // Each call sends a bundle holding only this one key, and the null callback means the
        // outcome is not reported back.
        AppEventsLogger.updateUserProperties(properties, null);
    }

    /**
     * The deferred deep link the install came with, or "" when there was none or it is not known
     * yet.
     */
    public String getDeepLink() {
        // Reads the prefs fresh on each call, so the link shows up as soon as the fetch callback
        // has stored it.
        return GlobalConfig.getInstance().getGlobalContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_DEEP_LINK, "");
    }
}
