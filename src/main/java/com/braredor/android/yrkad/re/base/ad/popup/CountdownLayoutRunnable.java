package com.braredor.android.yrkad.re.base.ad.popup;

import android.view.View;

/**
 * Runs once the close countdown view is measured: a popup that is already closed drops it, one
 * still open brings it to the front of the popup.
 */
public final class CountdownLayoutRunnable implements Runnable {

    public final PopupAd popupAd;
    public final View view;

    public CountdownLayoutRunnable(PopupAd popupAd, View view) {
        this.popupAd = popupAd;
        this.view = view;
    }

    @Override
    public void run() {
        if (popupAd.isClosed) {
            view.setVisibility(View.GONE);
            return;
        }
        view.bringToFront();
    }
}
