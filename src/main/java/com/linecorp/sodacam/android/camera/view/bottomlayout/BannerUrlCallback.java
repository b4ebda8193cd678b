/*
 * Receives the banner image path from BannerManager and posts a BannerLoadRunnable to the main
 * thread, where all view work happens.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import unnamed.MainThreadPoster;

import unnamed.BannerManager;

class BannerUrlCallback implements BannerManager.ImageCallback {
    final CameraBottomEventLayout eventLayout;

    BannerUrlCallback(CameraBottomEventLayout cb) {
        this.eventLayout = cb;
    }

    @Override
    public void onPathReady(String path) {
        MainThreadPoster.postToMainThread(new BannerLoadRunnable(this, path));
    }

}
