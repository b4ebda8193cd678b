package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.animation.Animator;

import android.view.View;

import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;

/**
 * Handles the animation lifecycle for revealing the beauty list panel.
 * It ensures that other overlapping button groups and marks are correctly hidden.
 */
class ShowFilterAnimatorListener implements Animator.AnimatorListener {
    
    final BaseCameraBottomLayout bottomLayout;
    final int targetTab;

    ShowFilterAnimatorListener(BaseCameraBottomLayout layout, int targetTab) {
        this.bottomLayout = layout;
        this.targetTab = targetTab;
    }

    /**
     * Reveals the beauty list. Scrolling, new-mark clearing and the close button margin happen
     * right after the animation starts, not at its end, and only when the list was not already
     * visible.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        // Bring essential controls to front
        bottomLayout.takeBottomButtonGroup.bringToFront();

        // Clean up other UI elements when opening this panel
        bottomLayout.filtersButtonGroup.setVisibility(View.GONE);
        bottomLayout.beautyButtonGroup.setVisibility(View.GONE);
        bottomLayout.hideNewMarks();
        bottomLayout.cameraModeList.setVisibility(View.GONE);

        // Start beauty list animation if not already visible
        if (bottomLayout.beautyListGroup.getVisibility() != View.VISIBLE) {
            TranslateAnimationUtils.slideWithDistance(
                    bottomLayout.beautyListGroup,
                    View.VISIBLE,
                    true,
                    DIRECTION.TO_UP,
                    1.5F,
                    null); // No specific listener for this end state

            // There is no animated check here, unlike PanelShowEndListener.
            if (bottomLayout.filterViewModel.isFilterPowerVisibility()) {
                if (!bottomLayout.filterViewModel.needToShowButtonNewMark()) {
                    bottomLayout.scrollToSelectedItem();
                }
                bottomLayout.filterViewModel.clearNewMark();
            }

            bottomLayout.setCloseButtonMargin(bottomLayout.getShutterOffset(targetTab));
        }

        // Disable bright seekbar tracking
        bottomLayout.model.brightSeekbarTracking = false;
    }

    /**
     * Brings the shutter button above the button group that was raised when the animation started.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // Ensure the shutter button is on top
        bottomLayout.shutterButton.bringToFront();
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
