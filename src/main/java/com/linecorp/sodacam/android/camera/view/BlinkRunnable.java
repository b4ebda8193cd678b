/*
 * Pulses the focus image's alpha between 255 and 127 in steps of 32 (255, 223, 191, 159, 127 and
 * back), reposting itself every 50 ms until its callbacks are removed.
 */
package com.linecorp.sodacam.android.camera.view;

class BlinkRunnable implements Runnable {
    final FocusView this$0;

    @Override
    public void run() {
        // A pending copy is dropped first, so only one blink is ever queued.
        this.this$0.focusImage.removeCallbacks(this.this$0.blinkRunnable);
        if (this.this$0.alpha == 255) {
            this.this$0.alphaStep = -32;
        } else if (this.this$0.alpha == 127) {
            this.this$0.alphaStep = 32;
        }
        this.this$0.alpha = this.this$0.alpha + this.this$0.alphaStep;
        this.this$0.focusImage.setAlpha(this.this$0.alpha);
        this.this$0.focusImage.postDelayed(this.this$0.blinkRunnable, 50);
    }

    BlinkRunnable(FocusView focusView) {
        this.this$0 = focusView;
    }
}
