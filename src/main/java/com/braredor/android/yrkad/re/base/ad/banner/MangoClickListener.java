package com.braredor.android.yrkad.re.base.ad.banner;

import android.view.View;

/** A Mango banner's click: the banner's click with its size and last touch point. */
public final class MangoClickListener implements View.OnClickListener {

    public final MangoBannerAd ad;
    public final View view;

    public MangoClickListener(MangoBannerAd ad, View view) {
        this.ad = ad;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ad.onClick(view.getWidth(), view.getHeight(), ad.touchPoint);
    }
}
