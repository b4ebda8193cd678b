/*
 * When run, clears the bar's showProgressText flag and invalidates it so it redraws without the
 * progress text.
 */
package com.linecorp.sodacam.android.infra.widget;

class SodaPowerSeekBarResetTask implements Runnable {
    final SodaPowerSeekBar bar;

    SodaPowerSeekBarResetTask(SodaPowerSeekBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.showProgressText = false;
        bar.invalidate();
    }
}
