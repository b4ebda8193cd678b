/*
 * Stand-in for the Yrk ad SDK's logger (com.braredor.android.yrkad.utils.KLog): serves no ad. It
 * writes through android.util.Log under the tag "KLog", and only while the SDK's debug switch is on.
 */
package com.braredor.android.yrkad.utils;

import android.util.Log;

import com.braredor.android.yrkad.base.Environments;

public final class KLog {
    private static final String TAG = "KLog";

    private KLog() {
    }

    public static boolean isEnable() {
        return Environments.logEnable();
    }

    public static void d(String msg) {
        if (isEnable()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isEnable()) {
            Log.d(TAG, tag + " " + msg);
        }
    }

    public static void i(String msg) {
        if (isEnable()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isEnable()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(Throwable t) {
        if (isEnable()) {
            Log.e(TAG, String.valueOf(t), t);
        }
    }

    public static void p(Throwable t) {
        e(t);
    }

    public static void printStackTrace(Throwable t) {
        e(t);
    }
}
