/*
 * Forwards a click on the style view's cancel button to its listener's onCancel, and does nothing
 * when no listener is set.
 */
package com.linecorp.sodacam.android.edit.view;

import android.view.View;

class StyleCancelClickListener implements View.OnClickListener {
    final EditStyleBottomView bottomView;

    StyleCancelClickListener(EditStyleBottomView styleBottomView) {
        this.bottomView = styleBottomView;
    }

    @Override
    public void onClick(View clickedView) {
        if (bottomView.listener != null) {
            bottomView.listener.onCancel();
        }
    }
}
