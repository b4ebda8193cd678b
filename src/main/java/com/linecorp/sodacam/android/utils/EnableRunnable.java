/*
 * Calls the listener's framework enable, so DeviceOrientationListener.enable can run it on
 * BackgroundExecutor.
 */
package com.linecorp.sodacam.android.utils;

class EnableRunnable implements Runnable {

    final DeviceOrientationListener listener;

    EnableRunnable(DeviceOrientationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.enableInternal();
    }
}
