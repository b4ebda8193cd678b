package com.linecorp.sodacam.android.edit;

import android.view.View;

/**
 * Hides the tooltip view after a timeout.
 */
final class TooltipHideRunnable implements Runnable {

    /** Parent observer. */
    final TooltipObserver _this;

    /**
     * Creates the runnable.
     *
     * @param _this parent observer
     */
    TooltipHideRunnable(TooltipObserver _this) {
        this._this = _this;
    }

    @Override
    public final void run() {
        // INVISIBLE keeps the tooltip's layout space, unlike GONE.
        _this.viewModel.isVisible().setValue(View.INVISIBLE);
    }
}
