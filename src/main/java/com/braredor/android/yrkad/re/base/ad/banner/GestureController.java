package com.braredor.android.yrkad.re.base.ad.banner;

import android.graphics.Point;
import android.view.View;

import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.re.base.ad.ClientAction;

/**
 * A brand banner's click, taken once: the creative's action with the banner's size and last touch
 * point; when the creative has no action of its own, the show listener hears the click.
 */
public final class GestureController implements View.OnClickListener {

    public final BrandBannerAd ad;
    public final View view;
    public final Point touchPoint;

    public GestureController(BrandBannerAd ad, View view, Point touchPoint) {
        this.ad = ad;
        this.view = view;
        this.touchPoint = touchPoint;
    }

    @Override
    public void onClick(View v) {
        if (ad.exposureResource == null || ad.clicked) {
            return;
        }
        ad.clicked = true;
        ClientAction action = ad.exposureResource.onClickAd(new Point(view.getWidth(), view.getHeight()), touchPoint);
        if (action == null && ad.showListener != null) {
            ad.showListener.onAdClick(ad.channelName, -1, "", new WxLaunchMiniProgram("", ""), true);
        }
    }
}
