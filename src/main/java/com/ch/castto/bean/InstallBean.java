/*
 * Holds one installed app for display: its icon drawable, label and package name. Plain getters
 * and setters; nothing is checked, and unset fields stay null.
 */
package com.ch.castto.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app: its icon, its label and its package.
 */
public class InstallBean {

    private Drawable drawable;
    private String name;
    private String packageName;

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
