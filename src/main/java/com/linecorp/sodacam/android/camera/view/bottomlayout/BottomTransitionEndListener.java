/*
 * When its animation finishes, calls hideControlGroups on the bottom event layout it was
 * constructed with.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.view.animation.Animation;

import unnamed.AnimationEndListener;

class BottomTransitionEndListener extends AnimationEndListener {
    final CameraBottomEventLayout eventLayout;

    BottomTransitionEndListener(CameraBottomEventLayout layout) {
        this.eventLayout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        eventLayout.hideControlGroups();
    }
}
