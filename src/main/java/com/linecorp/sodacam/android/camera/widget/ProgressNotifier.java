package com.linecorp.sodacam.android.camera.widget;

/**
 * Reports the seek bar's current progress to the wrapped listener as a user change, then records
 * it as lastProgress, the baseline onStopTracking compares against.
 */
class ProgressNotifier implements Runnable {
    final ThresholdSeekListener owner;

    ProgressNotifier(ThresholdSeekListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        int progress = owner.seekBar.getProgress();
        owner.listener.onProgressChanged(owner.seekBar, progress, true);
        owner.lastProgress = progress;
    }

}
