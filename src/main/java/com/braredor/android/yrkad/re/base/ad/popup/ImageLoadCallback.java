/*
 * Routes ImageLoader's callbacks to a brand popup. setResource puts the drawable into the image
 * view, onResourceReady reveals the content view and reports exposure, and onLoadFailed reports an
 * error tagged with the ad's channel name.
 */
package com.braredor.android.yrkad.re.base.ad.popup;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.braredor.android.yrkad.utils.ImageLoader;

/** A brand popup's image load: a loaded image shows the content and counts as the exposure. */
public final class ImageLoadCallback implements ImageLoader.ImageListener {

    public final BrandPopupAd ad;
    public final View contentView;
    public final ImageView imageView;

    public ImageLoadCallback(BrandPopupAd ad, View contentView, ImageView imageView) {
        this.ad = ad;
        this.contentView = contentView;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Drawable drawable) {
        // Opacity is raised just before exposure is reported, so the exposure is counted once the
        // content is visible.
        contentView.setAlpha(1f);
        ad.notifyExposure();
    }

    @Override
    public void onLoadFailed() {
        ad.showError(ad.channelName + " image load fail");
    }

    @Override
    public void setResource(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
