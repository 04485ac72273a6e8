/*
 * Logs an exception and its stack trace at error level under one tag.
 */
package com.cyrilio.commonlibrary.utils;

import android.util.Log;

public class LoggerUtils {
    public static void logException(Exception e) {
        Log.e("LoggerUtils", e.toString(), e);
    }
}
