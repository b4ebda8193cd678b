package com.braredor.android.yrkad.re.base.ad.popup;

import android.view.View;

/** A click on a popup's close button closes the popup as the user's choice, with its animation. */
public final class CountdownCloseListener implements View.OnClickListener {

    public final PopupAd popupAd;

    public CountdownCloseListener(PopupAd popupAd) {
        this.popupAd = popupAd;
    }

    @Override
    public void onClick(View v) {
        popupAd.closeAdView(true, true);
    }
}
