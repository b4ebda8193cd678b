package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.animation.Animator;
import android.view.View;

import unnamed.AnimationEndListener;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;

/**
 * Listener responsible for handling the lifecycle of UI component animations that slide down.
 * It manages the cleanup and callbacks of panel visibility through an end listener.
 */
class HideAnimatorListener implements Animator.AnimatorListener {
    
    final BaseCameraBottomLayout bottomLayout;
    final AnimationEndListener endListener;
    final boolean animated;

    HideAnimatorListener(BaseCameraBottomLayout layout, boolean isAnimated, AnimationEndListener listener) {
        this.bottomLayout = layout;
        this.animated = isAnimated;
        this.endListener = listener;
    }

    /**
     * Bottom controls and the mode list come back only when not recording and not on the confirm
     * screen. The end listener gets null because this is an Animator callback, and tracking is
     * re-enabled last.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (!bottomLayout.model.isVideoRecording && !bottomLayout.model.isConfirmScreen) {
            bottomLayout.updateBottomControls();
            bottomLayout.showModeList();
        }

        if (endListener != null) {
            endListener.onAnimationEnd(null);
        }

        // Re-enable bright seekbar tracking
        bottomLayout.model.brightSeekbarTracking = true;
    }

    /**
     * Each list is hidden only if it is currently visible. The filter list goes to GONE, while
     * beauty and style go to INVISIBLE and keep their layout space. The same end listener is
     * handed to each list animation and is also called in onAnimationEnd, so it can run more than
     * once.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        bottomLayout.takeBottomButtonGroup.bringToFront();

        // Hide filter list with animation if it's visible
        if (bottomLayout.filterListGroup.getVisibility() == View.VISIBLE) {
            TranslateAnimationUtils.slideWithDistance(
                    bottomLayout.filterListGroup,
                    View.GONE,
                    animated,
                    DIRECTION.TO_DOWN,
                    1.5F,
                    endListener);
        }

        // Hide beauty list with animation if it's visible
        if (bottomLayout.beautyListGroup.getVisibility() == View.VISIBLE) {
            TranslateAnimationUtils.slideWithDistance(
                    bottomLayout.beautyListGroup,
                    View.INVISIBLE,
                    animated,
                    DIRECTION.TO_DOWN,
                    1.5F,
                    endListener);
        }

        // Hide style list with animation if it's visible
        if (bottomLayout.styleListGroup.getVisibility() == View.VISIBLE) {
            TranslateAnimationUtils.slideWithDistance(
                    bottomLayout.styleListGroup,
                    View.INVISIBLE,
                    animated,
                    DIRECTION.TO_DOWN,
                    1.5F,
                    endListener);
        }

        // Disable bright seekbar tracking while sliding down
        bottomLayout.model.brightSeekbarTracking = false;

        // Hide close button
        bottomLayout.closeButton.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
