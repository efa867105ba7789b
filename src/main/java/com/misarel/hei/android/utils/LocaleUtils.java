/*
 * Reads the first locale of a context's configuration, and switches both the JVM default locale
 * and that context's resources to a given language.
 */
package com.misarel.hei.android.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtils {

    public static Locale getCurrentLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * Applies a language such as "zh", "zh-TW" or "zh_TW" to the context's resources.
     */
    public static void updateLocale(Context context, String lang) {
        // Language tags use hyphens, so "zh_TW" becomes "zh-TW" before parsing.
        Locale locale = Locale.forLanguageTag(lang.replace('_', '-'));
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Changes go on a copy of the current configuration, which is then applied to the
        // resources.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
