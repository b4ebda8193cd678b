// Stand-in for the NAVER ads SDK's NasLogger (the SDK is not served): logs through android.util.Log.
package com.naver.ads;

import android.util.Log;

public final class NasLogger {

    private NasLogger() {
    }

    private static String format(String message, Object... args) {
        return args.length == 0 || message == null ? String.valueOf(message) : String.format(message, args);
    }

    public static void v(String tag, String message, Object... args) {
        Log.v(tag, format(message, args));
    }

    public static void d(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void i(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void w(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public static void e(String tag, String message, Object... args) {
        Log.e(tag, format(message, args));
    }
}
