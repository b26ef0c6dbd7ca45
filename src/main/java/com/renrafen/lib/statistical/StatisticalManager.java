/*
 * Keeps the registered sinks in the order they were added and dispatches each event to them by bit
 * mask. A sink's getType is ANDed with the mask, and any shared bit sends it the event. The list
 * is copy-on-write, so a sink can be added while another thread dispatches; that loop sees the
 * list as it was when it began.
 */
package com.renrafen.lib.statistical;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands events to the registered sinks: each sink whose type bit is in the mask gets the event.
 */
public class StatisticalManager {

    private static volatile StatisticalManager instance;

    private final List<AbsEventAble> eventAbles = new CopyOnWriteArrayList<>();

    private StatisticalManager() {
    }

    public static StatisticalManager getInstance() {
        if (instance == null) {
            synchronized (StatisticalManager.class) {
                if (instance == null) {
                    instance = new StatisticalManager();
                }
            }
        }
        return instance;
    }

    /**
     * A sink is kept once however often it is added.
     */
    public void addEventAble(AbsEventAble eventAble) {
        // contains compares with equals, so two equal sinks count as one, and a null sink is
        // ignored.
        if (eventAble != null && !eventAbles.contains(eventAble)) {
            eventAbles.add(eventAble);
        }
    }

    public void sendEvent(Context context, int mask, boolean sensitive, String eventName) {
        sendEvent(context, mask, sensitive, eventName, null);
    }

    public void sendEvent(Context context, int mask, boolean sensitive, String eventName, Map<String, String> eventParams) {
        for (AbsEventAble eventAble : eventAbles) {
            // Example: a sink of type 2 gets events sent with mask 2 or 3 but not with mask 1. A
            // sink whose type is 0 never gets anything.
            if ((eventAble.getType() & mask) != 0) {
                eventAble.sendEvent(context, sensitive, eventName, eventParams);
            }
        }
    }

    /**
     * To every sink, whatever its type.
     */
    public void sendAllEvent(Context context, boolean sensitive, String eventName, Map<String, String> eventParams) {
        // ~0 has every bit set, so every sink with a nonzero type gets the event.
        sendEvent(context, ~0, sensitive, eventName, eventParams);
    }

    public void sendAllEvent(Context context, String eventName, Map<String, String> eventParams) {
        // Sent as not sensitive.
        sendAllEvent(context, false, eventName, eventParams);
    }
}
