/*
 * Thin wrappers over Android's Log.e; the one-argument form logs under the fixed tag MediaSDK.
 */
package com.web.socket.utils;

import android.util.Log;

public class LoggerUtils {
    public static void e(String msg) {
        Log.e("MediaSDK", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
