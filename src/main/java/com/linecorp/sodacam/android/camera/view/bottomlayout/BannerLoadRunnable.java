/*
 * Draws the camera banner on the main thread once its image path is known. It is created by
 * BannerUrlCallback and reaches the layout through that callback's eventLayout. It shows the
 * banner view, loads the image with Glide, logs a view event, and then ties the banner's
 * visibility to the burst controller's active state.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.view.View;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.model.Banner;

import unnamed.AceLogger;
import unnamed.BannerManager2;
import com.bumptech.glide.Glide;
import unnamed.SodaUtils;

class BannerLoadRunnable implements Runnable {
    final BannerUrlCallback parent;
    final String path;

    BannerLoadRunnable(BannerUrlCallback parent, String path) {
        this.parent = parent;
        this.path = path;
    }

    @Override
    public void run() {
        // The banner view is made visible before Glide starts loading, so the image fills a view
        // that is already on screen.
        this.parent.eventLayout.showCameraBanner();
        Glide.with(SodaApplication.getContext()).load(this.path).into(this.parent.eventLayout.cameraBanner);
        Banner banner = BannerManager2.getInstance().getBanner();
        // The image load does not depend on a banner being held, but the view event is logged only
        // when BannerManager2 returns one, with its id as the label.
        if (banner != null) {
            AceLogger.logEvent("camera", "banner", "view", SodaUtils.newBuilder("").append(banner.getId()).toString());
        }
        // Hide the banner while the state is active, show it again otherwise
        this.parent.eventLayout.cameraController.burstController.getActiveState().observe(this.parent.eventLayout.lifecycleOwner, b -> {
            // The observer is bound to lifecycleOwner, so it reacts to burst state only while that
            // owner is active: true hides the banner and false shows it again.
            if (b) {
                this.parent.eventLayout.cameraBanner.setVisibility(View.GONE);
            } else {
                this.parent.eventLayout.showCameraBanner();
            }
        });
    }
}
