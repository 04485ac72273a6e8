/*
 * Stores and reads the page stylesheet name in preferences, defaulting to "default".
 */
package com.cyrilio.commonlibrary.utils;

import android.content.Context;

public class ThemeUtils {

    // Name of the pages' stylesheet, themes/<name>.css
    public static String getHTMLTheme(Context context) {
        return SharedPrefsUtil.getString(context, "html_theme", "default");
    }

    public static void setHTMLTheme(Context context, String theme) {
        SharedPrefsUtil.putString(context, "html_theme", theme);
    }
}
