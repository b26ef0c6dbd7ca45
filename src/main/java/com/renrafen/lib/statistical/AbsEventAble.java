/*
 * Base for event sinks: StatisticalManager calls sendEvent, which passes the event on to the
 * sink's onSendEvent.
 */
package com.renrafen.lib.statistical;

import android.content.Context;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/**
 * An event sink. StatisticalManager hands an event to every sink whose type bit is in the event's
 * mask.
 */
public abstract class AbsEventAble {

    /**
     * One bit that names this sink in event masks.
     */
    public abstract int getType();

    /**
     * Returns whether the event was sent. eventParamsName, when given, names the event's single
     * parameter.
     */
    protected abstract boolean onSendEvent(Context context, String eventName, boolean sensitive,
                                           String eventParamsName, Map<String, String> eventParams);

    /**
     * Events not marked otherwise are not sensitive.
     */
    protected boolean getDefaultEventSensitivity() {
        return false;
    }

    public boolean sendEvent(Context context, boolean sensitive, String eventName, Map<String, String> eventParams) {
        // A null eventParamsName is always passed here, so events sent this way carry only the
        // map.
        return onSendEvent(context, eventName, sensitive, null, eventParams);
    }

    /**
     * Sinks that record purchases override these two.
     */
    public void logPurchase(Context context, BigDecimal value, Currency currency) {
    }

    /**
     * Both purchase overloads do nothing by default, so a sink that doesn't override them drops
     * purchases without error.
     */
    public void logPurchase(Context context, boolean sensitive, BigDecimal value, Currency currency) {
    }
}
