/*
 * When run, tells the bottom event layout to reset its shutter state.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

class LayoutRefreshRunnable implements Runnable {
    final CameraBottomEventLayout eventLayout;

    LayoutRefreshRunnable(CameraBottomEventLayout layout) {
        this.eventLayout = layout;
    }

    @Override
    public void run() {
        eventLayout.resetShutterState();
    }
}
