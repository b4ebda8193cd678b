/*
 * Drives the image form of the Naver finish splash ad through ImageLoader callbacks. setResource
 * puts the drawable on the image view, onResourceReady validates it and starts the ad's display,
 * and onLoadFailed reports an error. Starting display marks the ad as appearing, sets the
 * countdown, records exposure and show, and notifies the show listener.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.braredor.android.yrkad.adapter.AbstractSplashAd;
import com.braredor.android.yrkad.adapter.DebugLog;
import com.braredor.android.yrkad.utils.ImageLoader;
import com.braredor.android.yrkad.utils.KLog;

public final class NaverFinishSplashImageListener implements ImageLoader.ImageListener {

    public final NaverFinishSplashChannelAd naverAd;

    public final ImageView imageView;

    public NaverFinishSplashImageListener(NaverFinishSplashChannelAd naverAd, ImageView imageView) {
        this.naverAd = naverAd;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Drawable resource) {
        KLog.d("=====setonResourceReady");
        Point size = AbstractSplashAd.getImageSize(resource);
        // A drawable without a valid size stops here, before any appearance or exposure is
        // recorded.
        if (!AbstractSplashAd.isValidSize(size)) {
            naverAd.onShowError("image width and height is invalid");
            return;
        }
        if (resource instanceof GifDrawable) {
            GifDrawable gifResource = (GifDrawable) resource;
            // Animated GIFs are started here if they are not already running.
            if (!gifResource.isRunning()) {
                gifResource.start();
            }
        }
        if (naverAd.viewHolder != null && naverAd.viewHolder.callback != null) {
            naverAd.onAdAppeared();
            naverAd.viewHolder.start(100L);
        }
        naverAd.adAppearing = true;
        naverAd.channelRequest.setAdAppearing(true);
        // The configured display time is clamped to at least one second: 0 or a negative value
        // gives 1, while 3 stays 3.
        naverAd.countdownTime = naverAd.adConfig.getDisplayTime() >= 1 ? naverAd.adConfig.getDisplayTime() : 1;
        DebugLog.appendAndLog(new StringBuilder().append(naverAd.adName).append("=====image countdownTime is:"),
                naverAd.countdownTime);

        naverAd.viewStartTime = System.currentTimeMillis();
        naverAd.startCountdown();
        naverAd.recordExposure();
        naverAd.recordShow(false);
        if (naverAd.showListener != null) {
            naverAd.showListener.onADShow(naverAd.adName);
            naverAd.showListener.onADExposure(naverAd.adName, naverAd.getExposureType());
        }
    }

    @Override
    public void setResource(Drawable resource) {
        KLog.d("=====setResource,resource:" + resource);
        imageView.setImageDrawable(resource);
    }

    @Override
    public void onLoadFailed() {
        // Any load failure ends the ad through onShowError with this message.
        naverAd.onShowError(" show local image error");
    }

}
