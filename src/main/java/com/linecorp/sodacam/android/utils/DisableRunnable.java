/*
 * Calls the listener's framework disable, so DeviceOrientationListener.disable can run it on
 * BackgroundExecutor.
 */
package com.linecorp.sodacam.android.utils;

class DisableRunnable implements Runnable {

    final DeviceOrientationListener listener;

    DisableRunnable(DeviceOrientationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.disableInternal();
    }
}
