package com.ch.castto.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class LocaleResolver {

    /**
     * Keys are the bare language codes of the four supported locales, so a lookup matches on
     * language only and never on country.
     */
    private static HashMap<String, Locale> LOCALES_BY_LANGUAGE =
            new HashMap<String, Locale>(4) {{
                put(Locale.ENGLISH.getLanguage(), Locale.ENGLISH);
                put(Locale.CHINESE.getLanguage(), Locale.CHINESE);
                put(Locale.JAPANESE.getLanguage(), Locale.JAPANESE);
                put(Locale.KOREAN.getLanguage(), Locale.KOREAN);
            }};

    /**
     * Get the corresponding language locale. Convert to default language
     * whenever the input language is not in the supported list or null input.
     *
     * @param language The input language.
     * @return The corresponding language locale.
     */
    public static Locale forLanguage(String language) {
        // A null or empty language is never supported and falls through to the device default.
        if (isSupported(language)) {
            return LOCALES_BY_LANGUAGE.get(language);
        }

        Locale locale = Locale.getDefault();
        Iterator iterator = LOCALES_BY_LANGUAGE.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Locale localeItem = LOCALES_BY_LANGUAGE.get(key);
            if (TextUtils.equals(localeItem.getLanguage(), locale.getLanguage())) {
                return locale;
            }
        }
        return locale == null ? Locale.getDefault() : locale;
    }

    public static Locale fromPreferences(Context context) {
        // With no language stored, forLanguage falls back to the device default locale.
        final String language = context.getSharedPreferences("LOCALE_FILE", Context.MODE_PRIVATE).getString("LOCALE_KEY", "");
        return LocaleResolver.forLanguage(language);
    }

    private static boolean isSupported(String item) {
        if (TextUtils.isEmpty(item)) {
            return false;
        }
        return LOCALES_BY_LANGUAGE.containsKey(item);
    }
}
