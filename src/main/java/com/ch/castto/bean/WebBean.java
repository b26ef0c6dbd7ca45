/*
 * Holds one shortcut: a name, a URL, and an icon given either as a resource id or as a mipmap name
 * resolved on first use.
 */
package com.ch.castto.bean;

import android.content.Context;

/**
 * A shortcut in a grid: its name, its icon and where it leads. An icon comes either as a resource
 * id or, from default_web_data.json, as the name of a mipmap.
 */
public class WebBean {

    private String name;
    private String url;
    private String icon;
    private int iconRes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * The icon's resource id; 0 when the named mipmap does not exist.
     */
    public int getIconRes(Context context) {
        // A resource id that was set wins over the name, and a resolved id is cached. A missing
        // mipmap leaves 0, so the lookup runs again on every call.
        if (iconRes == 0 && icon != null) {
            iconRes = context.getResources().getIdentifier(icon, "mipmap", context.getPackageName());
        }
        return iconRes;
    }
}
