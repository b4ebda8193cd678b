package com.braredor.android.yrkad.re.base.ad.popup;

import android.view.View;

/**
 * The views of a popup's close countdown (layout_popup_close_countdown): the close button, whose
 * click goes to the listener the popup sets.
 */
public final class PopupCountdownHolder {

    public final View root;
    public final View closeView;
    public View.OnClickListener closeListener;

    public PopupCountdownHolder(View root) {
        this.root = root;
        this.closeView = root;
        root.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        });
    }
}
