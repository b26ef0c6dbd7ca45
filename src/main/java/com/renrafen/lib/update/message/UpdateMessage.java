/*
 * An immutable update offer, parsed by fromJson from the config server's JSON.
 */
package com.renrafen.lib.update.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An offer to update to a newer version, as the config server gives it:
 * {"version_code": 12, "title": "...", "info": "...", "action": "...", "force": false}.
 */
public class UpdateMessage {

    /**
     * Compared with the installed version code, and used in the skip and show-count keys.
     */
    private final int versionCode;
    private final String title;
    private final String info;
    private final String action;
    private final boolean force;

    public UpdateMessage(int versionCode, String title, String info, String action, boolean force) {
        this.versionCode = versionCode;
        this.title = title;
        this.info = info;
        this.action = action;
        this.force = force;
    }

    public static UpdateMessage fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // version_code is required: a missing or non-number value throws JSONException. The other
        // fields are optional: missing strings become empty strings, and a missing force becomes
        // false.
        return new UpdateMessage(object.getInt("version_code"), object.optString("title"),
                object.optString("info"), object.optString("action"), object.optBoolean("force"));
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    /**
     * The update button's label; empty for the default one.
     */
    public String getAction() {
        return action;
    }

    /**
     * A forced update can't be cancelled or skipped.
     */
    public boolean isForce() {
        return force;
    }
}
