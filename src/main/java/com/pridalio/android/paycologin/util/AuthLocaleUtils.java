/*
 * Looks up a string resource in a chosen language through a context built from a copy of the
 * current configuration with that locale set.
 */
package com.pridalio.android.paycologin.util;

import android.content.Context;
import android.content.res.Configuration;

import com.pridalio.android.paycologin.LangType;

public class AuthLocaleUtils {
    /**
     * The string in the sign-in language, whatever the device's language.
     */
    public static String getStringLocaleLang(Context context, LangType langType, int resId) {
        // A copy, so the shared configuration keeps its own locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(langType.getLocale());
        return context.createConfigurationContext(configuration).getString(resId);
    }
}
