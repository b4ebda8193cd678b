package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.animation.Animator;
import android.view.View;

import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;

/**
 * Animator listener that reveals the style list panel of the camera bottom bar.
 */
class ShowSecondaryAnimatorListener implements Animator.AnimatorListener {
    
    final BaseCameraBottomLayout bottomLayout;
    final boolean animated;
    final int targetTab;

    ShowSecondaryAnimatorListener(BaseCameraBottomLayout layout, boolean isAnimated, int targetTab) {
        this.bottomLayout = layout;
        this.animated = isAnimated;
        this.targetTab = targetTab;
    }

    /**
     * Hides the filter and beauty button groups directly, then reveals the style list; the reveal
     * always animates.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        // Bring controls to front
        bottomLayout.takeBottomButtonGroup.bringToFront();

        // Hide button groups
        bottomLayout.filtersButtonGroup.setVisibility(View.GONE);
        bottomLayout.beautyButtonGroup.setVisibility(View.GONE);
        
        // Clean up state indicators and mode selectors
        bottomLayout.hideNewMarks();
        bottomLayout.cameraModeList.setVisibility(View.GONE);

        // Launch the style list animation if it is not already present
        if (bottomLayout.styleListGroup.getVisibility() != View.VISIBLE) {
            // An already visible style list skips the animation, so ShowListEndListener does not
            // refresh, scroll or set the margin.
            TranslateAnimationUtils.slideWithDistance(
                    bottomLayout.styleListGroup,
                    View.VISIBLE,
                    true,
                    DIRECTION.TO_UP,
                    1.5F,
                    new ShowListEndListener(this));
        }

        // Reset seekbar tracking state
        bottomLayout.model.brightSeekbarTracking = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {}

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
