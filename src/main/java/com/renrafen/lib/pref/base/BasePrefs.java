/*
 * Base for SharedPreferences wrappers whose subclasses choose the file name and mode. The file is
 * opened once in the constructor and reused by every getter and putter.
 */
package com.renrafen.lib.pref.base;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BasePrefs {
	private SharedPreferences prefs = null;

	public BasePrefs(Context context) {
		// The abstract getters run from this constructor before subclass fields are initialized,
		// so they must not rely on subclass instance state.
		prefs = context.getSharedPreferences(getPrefsName(context), getPrefsMode(context));
	}

	protected abstract String getPrefsName(Context context);
	protected abstract int getPrefsMode(Context context);

	public int getInt(Context context, String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public long getLong(Context context, String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public boolean putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		// commit writes synchronously and returns whether the write succeeded, and that result
		// goes back to the caller.
		return editor.commit();
	}

    public boolean putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        return editor.commit();
    }
}
