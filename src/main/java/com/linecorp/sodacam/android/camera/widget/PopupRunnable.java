package com.linecorp.sodacam.android.camera.widget;

/**
 * Runnable that calls showPopup on its CustomSeekBar when run.
 */
class PopupRunnable implements Runnable {
    final CustomSeekBar owner;

    PopupRunnable(CustomSeekBar owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showPopup();
    }
}
