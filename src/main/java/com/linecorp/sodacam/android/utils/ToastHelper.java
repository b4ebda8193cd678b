/*
 * Sends each message to one shared CustomToast, posting every request to a main-looper Handler so
 * that calls from any thread are shown on the UI thread.
 */
package com.linecorp.sodacam.android.utils;

import android.os.Handler;
import android.os.Looper;

import com.linecorp.sodacam.android.SodaApplication;

public class ToastHelper {
    static class ToastHolder {
        /**
         * Created on the first getInstance call, which ToastRunnable makes on the main thread.
         */
        static CustomToast INSTANCE = new CustomToast(SodaApplication.getContext());
    }

    static Handler handler = new Handler(Looper.getMainLooper());

    static CustomToast getInstance() {
        return ToastHolder.INSTANCE;
    }

    public static void showToast(final String message, final int duration) {
        handler.post(new ToastRunnable(message, duration));
    }

    /**
     * Shows the string resource in the shared toast, without an icon.
     */
    public static void show(int resId) {
        showToast(SodaApplication.getContext().getString(resId), 0);
    }

    public static void show(String message) {
        showToast(message, 0);
    }
}
