/*
 * Forwards a cancel tap to the owning beauty bottom view's action listener, and does nothing while
 * no listener is set.
 */
package com.linecorp.sodacam.android.edit.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final EditBeautyBottomView bottomView;

    CancelClickListener(EditBeautyBottomView bottomView) {
        this.bottomView = bottomView;
    }

    @Override
    public void onClick(View v) {
        if (bottomView.listener != null) {
            bottomView.listener.onCancel();
        }
    }
}
