/*
 * Sends the app's statistics events to Firebase Analytics through one shared instance. onSendEvent
 * lets an event through only when it has a name, PrivacyManager allows it for its sensitivity, and
 * the optional DefaultEventController agrees. It then copies the string parameters into a Bundle
 * and logs it. User properties go straight to Firebase with the global context.
 */
package com.renrafen.lib.statistical.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.firebase.extra.DefaultEventController;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.util.Map;

/**
 * The Firebase Analytics sink.
 */
public class FirebaseEvent extends AbsEventAble {

    private static volatile FirebaseEvent instance;

    /**
     * With none set, every event is passed on.
     */
    private DefaultEventController defaultEventController;

    private FirebaseEvent() {
    }

    public static FirebaseEvent getInstance() {
        if (instance == null) {
            synchronized (FirebaseEvent.class) {
                if (instance == null) {
                    instance = new FirebaseEvent();
                }
            }
        }
        return instance;
    }

    public void setDefaultEventController(DefaultEventController controller) {
        defaultEventController = controller;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    protected boolean onSendEvent(Context context, String eventName, boolean sensitive, String eventParamsName,
                                  Map<String, String> eventParams) {
        // The privacy check comes first, so the controller is never asked about an event that
        // consent or the privacy level already blocks. A false result means nothing was logged.
        if (TextUtils.isEmpty(eventName) || !PrivacyManager.getInstance().canSendEvent(context, sensitive)) {
            return false;
        }
        if (defaultEventController != null && !defaultEventController.needSend(context, eventName)) {
            return false;
        }
        Bundle bundle = new Bundle();
        if (eventParams != null) {
            for (Map.Entry<String, String> param : eventParams.entrySet()) {
                bundle.putString(param.getKey(), param.getValue());
            }
        }
        if (!TextUtils.isEmpty(eventParamsName)) {
            // The parameter-set name is stored with the event's own name as its key, and after the
            // map, so it replaces any map entry that has that same key.
            bundle.putString(eventName, eventParamsName);
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        return true;
    }

    public void updateUserProperty(String key, String value) {
        FirebaseAnalytics.getInstance(GlobalConfig.getInstance().getGlobalContext()).setUserProperty(key, value);
    }
}
