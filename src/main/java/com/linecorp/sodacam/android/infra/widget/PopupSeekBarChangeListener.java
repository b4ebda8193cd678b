/*
 * Wraps an external seek bar listener for a PopupSeekBar: each progress change goes first to the
 * popup's own progressListener and then through the popup's dispatch methods to the external
 * listener, while start and stop of tracking go only through dispatch.
 */
package com.linecorp.sodacam.android.infra.widget;

import android.widget.SeekBar;

class PopupSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final PopupSeekBar popupSeekBar;
    final SeekBar.OnSeekBarChangeListener externalListener;

    PopupSeekBarChangeListener(PopupSeekBar popupSeekBar, SeekBar.OnSeekBarChangeListener externalListener) {
        this.popupSeekBar = popupSeekBar;
        this.externalListener = externalListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The external listener is reached only after the popup's own handling.
        popupSeekBar.progressListener.onProgressChanged(seekBar, progress, fromUser);
        popupSeekBar.dispatchProgressChanged(externalListener, seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        popupSeekBar.dispatchStartTrackingTouch(externalListener, seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        popupSeekBar.dispatchStopTrackingTouch(externalListener, seekBar);
    }
}
