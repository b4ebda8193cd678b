package com.braredor.android.yrkad.re.base.ad.popup;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

/** Keeps the last touch on a Mango interstitial's dialog as its ad's touch point. */
public final class DialogTouchListener implements View.OnTouchListener {

    public final FullScreenAdDialog dialog;

    public DialogTouchListener(FullScreenAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (dialog.exposureCallback != null) {
            dialog.exposureCallback.ad.touchPoint = new Point((int) event.getX(), (int) event.getY());
        }
        return false;
    }
}
