/*
 * Singleton event sink, reporting type 64, that passes named events to one EcsEventManager once
 * PrivacyManager allows them. Building the instance first runs EventParamsUtil.init() so the
 * device fields begin loading into their cache, then creates the manager, which also registers its
 * network receiver. Every send, purchases included, goes through onSendEvent: a purchase becomes
 * an "ltv_event" carrying its value as "ltv_value".
 */
package com.renrafen.lib.statistical.ecs;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class EcsEvent extends AbsEventAble {
    /**
     * Created once in the constructor and only read afterwards, so every event from this singleton
     * shares one manager, with its user properties and stored failed events.
     */
    private EcsEventManager ecsEventManager;

    private EcsEvent() {
        EventParamsUtil.init();
        ecsEventManager = new EcsEventManager();
    }

    private static EcsEvent sInstance;
    public static synchronized EcsEvent getInstance() {
        if (sInstance == null) {
            sInstance = new EcsEvent();
        }
        return sInstance;
    }

    public Map<String, String> getUserProperties() {
        return ecsEventManager.getUserProperties();
    }

    @Override
    public void logPurchase(Context context, BigDecimal value, Currency currency) {
        logPurchase(context, getDefaultEventSensitivity(), value, currency);
    }

    @Override
    protected boolean onSendEvent(Context context, String eventName, boolean sensitive, String eventParamsName, Map<String, String> eventParams) {
        // False means the event is dropped: nothing is sent and nothing is stored for a later
        // retry.
        if (ecsEventManager == null || TextUtils.isEmpty(eventName)) {
            return false;
        }
        if (!PrivacyManager.getInstance().canSendEvent(context, sensitive)) {
            return false;
        }
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }
        // The parameters name is stored under the event name as its key, so name "open" with
        // parameters name "home" adds the entry "open" → "home".
        if (!TextUtils.isEmpty(eventParamsName)) {
            eventParams.put(eventName, eventParamsName);
        }

        // An empty map takes the one-argument path, so the sent event has no "param" field.
        if (eventParams.size() == 0) {
            ecsEventManager.sendEvent(eventName);
        } else {
            ecsEventManager.sendEvent(eventName, eventParams);
        }
        return true;
    }

    public void setUserProperties(Map<String, String> properties) {
        ecsEventManager.setUserProperties(properties);
    }

    @Override
    public void logPurchase(Context context, boolean sensitive, BigDecimal value, Currency currency) {
        Map<String, String> eventParams = new HashMap<>();
        // The value is sent as its double text, so 9.99 becomes "9.99" and 10 becomes "10.0".
        eventParams.put("ltv_value", String.valueOf(value.doubleValue()));
        onSendEvent(context, "ltv_event", sensitive, null, eventParams);
    }

    @Override
    public int getType() {
        return 64;
    }


}
