/*
 * Gates Android error logging behind the public static flag debugEnabled, which starts false and
 * is set by enable; the debug and info methods have empty bodies, so they drop every message.
 */
package com.fenvidor.downloader.utils;

import android.util.Log;

public class DLogger {
    public static final String TAG = "[DownloadTask]";

    public static boolean debugEnabled = false;

    public static void d(String msg) {
    }

    public static void i(String msg) {
    }

    public static void e(String msg) {
        if (debugEnabled) {
            Log.e(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    /**
     * Same as e(msg) but logs under the caller's tag instead of TAG.
     */
    public static void e(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
        }
    }

    public static void enable() {
        debugEnabled = true;
    }

    public static boolean isDebugEnable() {
        return debugEnabled;
    }

}
