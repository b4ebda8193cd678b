/*
 * Timer whose elapsed time is always -1.
 */
package com.linecorp.sodacam.android.camera.record;

final class NullAnimationTimer implements WatermarkAnimationView.AnimationTimer {
    @Override public long getElapsedTime() {
        return -1;
    }
}
