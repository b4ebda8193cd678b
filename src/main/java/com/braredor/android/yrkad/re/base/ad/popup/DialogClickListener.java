package com.braredor.android.yrkad.re.base.ad.popup;

import android.view.View;

/** A click on a Mango interstitial's dialog is its ad's click, with the dialog's size. */
public final class DialogClickListener implements View.OnClickListener {

    public final FullScreenAdDialog dialog;

    public DialogClickListener(FullScreenAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.exposureCallback != null) {
            dialog.exposureCallback.ad.onClickAd(v.getWidth(), v.getHeight());
        }
    }
}
