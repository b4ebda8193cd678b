package com.braredor.android.yrkad.re.base.ad.popup;

import android.view.View;

import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.view.CircleProgressBar;

/**
 * The views of a popup's close countdown (layout_popup_close_countdown): the close button, whose
 * click goes to the listener the popup sets, and the progress of an edit popup's countdown.
 */
public final class PopupCountdownHolder {

    public final View root;
    public final View closeView;
    public final CircleProgressBar progressBar;
    public View.OnClickListener closeListener;

    public PopupCountdownHolder(View root) {
        this.root = root;
        this.closeView = root;
        this.progressBar = root.findViewById(R.id.pb_countdown);
        root.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        });
    }

    /**
     * Seconds left of the close countdown: the progress shows while they run, and the close button
     * takes clicks once they reach 0.
     */
    public void setCountdownState(int remainSeconds, boolean showNoMoreAdTip, int btnType) {
        if (progressBar != null) {
            progressBar.setVisibility(remainSeconds > 0 ? View.VISIBLE : View.GONE);
        }
        closeView.setEnabled(remainSeconds <= 0);
    }
}
