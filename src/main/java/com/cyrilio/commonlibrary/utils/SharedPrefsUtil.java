/*
 * Thin wrapper over one private preferences file, commonlibrary, holding saved sessions, percents,
 * attempt history and the theme.
 */
package com.cyrilio.commonlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {

    private static SharedPreferences prefs(Context context) {
        // The file is looked up on every call; the platform keeps one instance per name.
        return context.getSharedPreferences("commonlibrary", Context.MODE_PRIVATE);
    }

    public static boolean containsKey(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but a read in the same process sees the new
        // value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
