/*
 * Handles the image loader's callbacks for a NaverSplashChannelAd's image creative and writes
 * straight into the ad's shared fields. setResource shows the drawable. onResourceReady checks the
 * size, starts a GIF and starts the countdown. It then marks the ad as appearing, records exposure
 * and notifies the show listener. A load failure or a bad size ends in showFailed instead.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.braredor.android.yrkad.adapter.DebugLog;
import com.braredor.android.yrkad.utils.ImageLoader;
import com.braredor.android.yrkad.utils.KLog;

public final class SplashImageListener implements ImageLoader.ImageListener {

    public final NaverSplashChannelAd ad;
    public final ImageView imageView;

    public SplashImageListener(NaverSplashChannelAd ad, ImageView imageView) {
        this.ad = ad;
        this.imageView = imageView;
    }

    @Override
    public void setResource(Drawable resource) {
        KLog.d("=====setResource,resource:" + resource);
        imageView.setImageDrawable(resource);
    }

    @Override
    public void onResourceReady(Drawable resource) {
        KLog.d("=====setonResourceReady");
        Point imageSize = ad.getImageSize(resource);
        // An invalid size returns here, before any appearing state, exposure or listener call is
        // made.
        if (!ad.isValidSize(imageSize)) {
            ad.showFailed("image width and height is invalid");
            return;
        }
        if (resource instanceof GifDrawable) {
            final GifDrawable gifDrawable = (GifDrawable) resource;
            // Only a stopped GIF is started, so one already animating is left as it is.
            if (!gifDrawable.isRunning()) {
                gifDrawable.start();
            }
        }
        if (ad.viewHolder != null && ad.viewHolder.countdownTimer != null) {
            ad.onAdAppeared();
            ad.viewHolder.startCountdown(100L);
        }
        ad.adAppearing = true;
        ad.channelRequest.setAdAppearing(true);
        // The display time is clamped to at least 1, so a configured 0 or -3 still gives a
        // countdown of 1.
        ad.countdownTime = ad.adInfo.getDisplayTime() >= 1 ? ad.adInfo.getDisplayTime() : 1;
        DebugLog.log(new StringBuilder().append(ad.adName).append("=====image countdownTime is:"), ad.countdownTime);
        ad.viewStartTime = System.currentTimeMillis();
        ad.onAdShowStarted();
        ad.recordExposure();
        ad.updateViews(false);
        // Exposure is recorded whether or not a show listener is set; only the callbacks depend on
        // it.
        if (ad.showListener != null) {
            ad.showListener.onADShow(ad.adName);
            ad.showListener.onADExposure(ad.adName, ad.getExposureInfo());
            if (ad.adInfo.hasFullPageAd()) {
                ad.showListener.onFullPageAdPrepared(ad.adName, ad.fullPageAd);
            }
        }
    }

    @Override
    public void onLoadFailed() {
        ad.showFailed(" show local image error");
    }
}
