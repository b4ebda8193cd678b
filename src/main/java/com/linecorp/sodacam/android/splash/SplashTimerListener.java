/*
 * Dismisses the splash fragment on the timeout-th position-discontinuity event, logging a timeout,
 * or at once when playback ends.
 */
package com.linecorp.sodacam.android.splash;

import unnamed.AceLogger;

class SplashTimerListener extends AVFMediaPlayer.PlaybackListenerAdapter {
    final SplashFragment splashFragment;

    final int timeoutTicks;

    int tickCount = 0;

    SplashTimerListener(SplashFragment splashFragment, int timeoutTicks) {
        this.splashFragment = splashFragment;
        this.timeoutTicks = timeoutTicks;
    }

    @Override
    public void onPositionDiscontinuity2() {
        ++tickCount;

        // Equality fires only once. Later events do nothing, and a timeout of zero or less never
        // fires.
        if (tickCount == timeoutTicks) {
            AceLogger.logEvent("app", "splash", "timeout", String.valueOf(splashFragment.getSplashData().getId()));
            splashFragment.dismiss();
        }
    }

    @Override
    public void onEnd() {
        // Ending playback dismisses without a timeout log.
        splashFragment.dismiss();
    }
}
