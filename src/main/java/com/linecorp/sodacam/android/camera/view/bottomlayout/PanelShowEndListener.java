/*
 * Runs when the filter list's slide-up animation ends. If filter power is visible, it may scroll
 * to the selected filter and then clears the new mark. Finally it places the close button using
 * the shutter offset for the parent's target tab.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.view.animation.Animation;

import unnamed.AnimationEndListener;

class PanelShowEndListener extends AnimationEndListener {
    final ShowPanelAnimatorListener parent;

    PanelShowEndListener(ShowPanelAnimatorListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (parent.bottomLayout.filterViewModel.isFilterPowerVisibility()) {
            // Scrolls only when no button new mark is pending and the panel was opened with
            // animation.
            if (!parent.bottomLayout.filterViewModel.needToShowButtonNewMark() && parent.animated) {
                parent.bottomLayout.scrollToSelectedItem();
            }
            parent.bottomLayout.filterViewModel.clearNewMark();
        }

        parent.bottomLayout.setCloseButtonMargin(parent.bottomLayout.getShutterOffset(parent.targetTab));
    }
}
