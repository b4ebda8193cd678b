/*
 * Returns the short bottom layout from an open list to its button state. At start it raises the
 * button group, slides each visible list down, sets the placeholder background for the aspect
 * ratio and hides the close button. At end it restores the controls and mode list unless recording
 * or confirming, raises the shutter, and calls the optional end listener. brightSeekbarTracking
 * stays false for the whole animation.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.animation.Animator;
import android.view.View;

import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.fendezo.soda.android.R;

import unnamed.AnimationEndListener;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;
import unnamed.SodaUtils;

class ShortLayoutHideAnimatorListener implements Animator.AnimatorListener {
    /**
     * May be null; it is passed to each slide and also called once at the end with a null
     * Animation.
     */
    final AnimationEndListener endListener;
    /**
     * Passed to each slide as its animate flag.
     */
    final boolean animate;
    final CameraBottomShortLayout shortLayout;

    ShortLayoutHideAnimatorListener(CameraBottomShortLayout layout, boolean animate, AnimationEndListener endListener) {
        this.shortLayout = layout;
        this.animate = animate;
        this.endListener = endListener;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        shortLayout.takeBottomButtonGroup.bringToFront();
        if (shortLayout.filterListGroup.getVisibility() == View.VISIBLE) {
            TranslateAnimationUtils.slideWithDistance(shortLayout.filterListGroup, View.GONE, animate, DIRECTION.TO_DOWN, 1.5f, endListener);
        }
        if (shortLayout.beautyListGroup.getVisibility() == View.VISIBLE) {
            TranslateAnimationUtils.slideWithDistance(shortLayout.beautyListGroup, View.GONE, animate, DIRECTION.TO_DOWN, 1.5f, endListener);
        }
        if (shortLayout.styleListGroup.getVisibility() == View.VISIBLE) {
            // The style list ends INVISIBLE, while the filter and beauty lists end GONE; all three
            // slide down with the same 1.5 factor.
            TranslateAnimationUtils.slideWithDistance(shortLayout.styleListGroup, View.INVISIBLE, animate, DIRECTION.TO_DOWN, 1.5f, endListener);
        }

        shortLayout.model.brightSeekbarTracking = false;
        // The placeholder is transparent for NINE_TO_SIXTEEN and gets the white bottom color for
        // any other ratio.
        if (shortLayout.model.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN) {
            SodaUtils.setViewBackgroundRes(R.color.transparent_color, shortLayout.placeholderView);

        } else {
            SodaUtils.setViewBackgroundRes(R.color.bg_bottom_white_type_c, shortLayout.placeholderView);
        }

        shortLayout.closeButton.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Controls and mode list come back only when neither video recording nor the confirm
        // screen is active.
        if (!(shortLayout.model.isVideoRecording || shortLayout.model.isConfirmScreen)) {
            shortLayout.updateBottomControls();
            shortLayout.showModeList();
        }
        shortLayout.shutterButton.bringToFront();
        if (endListener != null) {
            // Called with null, so the end listener must not rely on its Animation argument.
            endListener.onAnimationEnd(null);
        }
        shortLayout.model.brightSeekbarTracking = true;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
