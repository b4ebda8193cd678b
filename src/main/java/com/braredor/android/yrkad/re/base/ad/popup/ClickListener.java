package com.braredor.android.yrkad.re.base.ad.popup;

import android.view.View;

/** A click on a Mango popup is its ad's click, with the popup's size. */
public final class ClickListener implements View.OnClickListener {

    public final MangoPopupAd ad;
    public final View view;

    public ClickListener(MangoPopupAd ad, View view) {
        this.ad = ad;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ad.onClickAd(view.getWidth(), view.getHeight());
    }
}
