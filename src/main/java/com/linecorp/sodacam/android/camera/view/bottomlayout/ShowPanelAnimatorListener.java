package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.animation.Animator;
import android.view.View;

import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;

/**
 * Handles the animation logic for revealing the filter picker panel.
 * It ensures that other overlapping UI elements are hidden and 
 * initializes the scroll position of the filter list.
 */
class ShowPanelAnimatorListener implements Animator.AnimatorListener {
    
    final BaseCameraBottomLayout bottomLayout;
    final boolean animated;
    final int targetTab;

    ShowPanelAnimatorListener(BaseCameraBottomLayout layout, boolean isAnimated, int targetTab) {
        this.bottomLayout = layout;
        this.animated = isAnimated;
        this.targetTab = targetTab;
    }

    /**
     * The filter list always animates, whatever the animated field says; that field only decides
     * scrolling in PanelShowEndListener.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        // Bring essential controls to front
        bottomLayout.takeBottomButtonGroup.bringToFront();

        // Clean up other UI elements when opening the panel
        bottomLayout.hideControlGroups();
        bottomLayout.hideNewMarks();
        bottomLayout.cameraModeList.setVisibility(View.GONE);

        // Launch filter list animation if not already visible
        if (bottomLayout.filterListGroup.getVisibility() != View.VISIBLE) {
            // If the list is already visible, no animation starts, so PanelShowEndListener never
            // runs and neither the scroll nor the close button margin changes.
            TranslateAnimationUtils.slideWithDistance(
                    bottomLayout.filterListGroup,
                    View.VISIBLE,
                    true,
                    DIRECTION.TO_UP,
                    1.5F,
                    new PanelShowEndListener(this));
        }

        // Clear any active seekbar tracking state
        bottomLayout.model.brightSeekbarTracking = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {}

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
