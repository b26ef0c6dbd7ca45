/*
 * Base for update channels. Subclasses decide whether and how to show a message. This class keeps
 * the shared show counters and skip flags in one private preferences file, and supplies the
 * default update, skip and cancel actions. AppUpdateRecoverManager reads isSkipped before offering
 * a message and calls recordShow after a successful onShow. Both are package-private, so only this
 * package changes them.
 */
package com.renrafen.lib.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.market.MarketLauncher;
import com.renrafen.lib.update.callback.CallbackInfo;
import com.renrafen.lib.update.message.UpdateMessage;

/**
 * A way of showing an update message to the user. The show counts are kept per version, per
 * channel and per both; a skipped version is not offered again.
 */
public abstract class IUpdateChannel {

    /**
     * One file serves all channels, so the plain count key totals the shows across every channel.
     */
    private static final String PREFS_NAME = "_lib_update_channel";

    public abstract String getChannelId();

    /**
     * lastChannel is the channel that showed a message before, or null.
     */
    public abstract boolean shouldShowUpdateMessage(Context context, UpdateMessage updateMessage, IUpdateChannel lastChannel);

    /**
     * True for a channel that shows as soon as a message comes; the others wait for a screen of
     * the app to come to the front.
     */
    public abstract boolean isAutoShow();

    public abstract boolean onShow(Context context, UpdateMessage updateMessage, CallbackInfo callbackInfo);

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Counts one more show of the message on this channel.
     */
    void recordShow(Context context, UpdateMessage updateMessage) {
        SharedPreferences prefs = prefs(context);
        // Example: a show of version 12 on a channel with id X raises count, count_v12, count_cX
        // and count_v12_cX by one each, in a single apply.
        String[] keys = {"count", "count_v" + updateMessage.getVersionCode(), "count_c" + getChannelId(),
                "count_v" + updateMessage.getVersionCode() + "_c" + getChannelId()};
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            // Each new value comes from the currently stored value, so a missing key starts at 0
            // and becomes 1.
            editor.putInt(key, prefs.getInt(key, 0) + 1);
        }
        editor.apply();
    }

    public int getShowCount(Context context) {
        return prefs(context).getInt("count", 0);
    }

    public int getShowCount(Context context, UpdateMessage updateMessage) {
        return prefs(context).getInt("count_v" + updateMessage.getVersionCode(), 0);
    }

    /**
     * Reads the given channel's counter, not this channel's. The same holds for the four-argument
     * overload.
     */
    public int getShowCount(Context context, IUpdateChannel channel) {
        return prefs(context).getInt("count_c" + channel.getChannelId(), 0);
    }

    public int getShowCount(Context context, UpdateMessage updateMessage, IUpdateChannel channel) {
        return prefs(context).getInt("count_v" + updateMessage.getVersionCode() + "_c" + channel.getChannelId(), 0);
    }

    static boolean isSkipped(Context context, UpdateMessage updateMessage) {
        return prefs(context).getBoolean("skip_v" + updateMessage.getVersionCode(), false);
    }

    /**
     * Opens the app's store page, where the update is.
     */
    public void actionUpdate(Context context, CallbackInfo callbackInfo, UpdateMessage updateMessage) {
        MarketLauncher.getInstance().openMarket(context, context.getPackageName(), "update");
    }

    /**
     * The version is not offered again.
     */
    public void actionSkip(Context context, CallbackInfo callbackInfo, UpdateMessage updateMessage) {
        // Example: skipping version 12 writes skip_v12, which isSkipped then reads as true on
        // every later check of version 12.
        prefs(context).edit().putBoolean("skip_v" + updateMessage.getVersionCode(), true).apply();
    }

    /**
     * The message is offered again the next time the app starts.
     */
    public void actionCancel(Context context, CallbackInfo callbackInfo, UpdateMessage updateMessage) {
    }
}
