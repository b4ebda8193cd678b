/*
 * When its animation ends, passes the bottom event layout to the static
 * CameraBottomEventLayout.resetBottomLayout.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.view.animation.Animation;

import unnamed.AnimationEndListener;

class ResetBottomAnimationEndListener extends AnimationEndListener {
    final CameraBottomEventLayout eventLayout;

    ResetBottomAnimationEndListener(CameraBottomEventLayout layout) {
        this.eventLayout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        CameraBottomEventLayout.resetBottomLayout(eventLayout);
    }
}
