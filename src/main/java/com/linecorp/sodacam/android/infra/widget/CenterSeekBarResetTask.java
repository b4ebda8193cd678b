/*
 * When run, clears the seek bar's showLabel flag and invalidates the bar so it redraws without the
 * label.
 */
package com.linecorp.sodacam.android.infra.widget;

class CenterSeekBarResetTask implements Runnable {
    final CenterSeekBar bar;

    CenterSeekBarResetTask(CenterSeekBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.showLabel = false;
        bar.invalidate();
    }
}
