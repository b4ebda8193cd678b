/*
 * Main-thread task posted by ToastHelper; its duration goes to CustomToast.showToast as the second
 * argument, resIconId.
 */
package com.linecorp.sodacam.android.utils;

final class ToastRunnable implements Runnable {

    final String message;
    final int duration;

    ToastRunnable(String message, int duration) {
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        ToastHelper.getInstance().showToast(message, duration);
    }
}
