package com.braredor.android.yrkad.re.base.ad.popup;

import android.view.ViewGroup;

/**
 * A Mango popup's video starts playing: the content shows, the exposure is told and the play
 * milestones start being followed.
 */
public final class ExposureCallback {

    public final MangoPopupAd ad;
    public final ViewGroup adContainer;

    public ExposureCallback(MangoPopupAd ad, ViewGroup adContainer) {
        this.ad = ad;
        this.adContainer = adContainer;
    }

    public void onExposure(long videoDurationMs) {
        adContainer.setAlpha(1f);
        ad.notifyExposure();
        ad.setupProgressTicker((int) (videoDurationMs / 1000L));
    }
}
