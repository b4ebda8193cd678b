// Stand-in for the GFP SDK's GfpLogger (the SDK is not served): logs through android.util.Log.
package com.naver.gfpsdk.internal;

import android.util.Log;

public final class GfpLogger {

    private GfpLogger() {
    }

    private static String format(String message, Object... args) {
        return args.length == 0 || message == null ? String.valueOf(message) : String.format(message, args);
    }

    public static void d(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void w(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }
}
