/*
 * Forwards a click on the style view's confirm button to its listener's onConfirm, and does
 * nothing when no listener is set.
 */
package com.linecorp.sodacam.android.edit.view;

import android.view.View;

class StyleConfirmClickListener implements View.OnClickListener {
    final EditStyleBottomView bottomView;

    StyleConfirmClickListener(EditStyleBottomView styleBottomView) {
        this.bottomView = styleBottomView;
    }

    @Override
    public void onClick(View clickedView) {
        if (bottomView.listener != null) {
            bottomView.listener.onConfirm();
        }
    }
}
