/*
 * Runs after the filter list slides up. If the filter power control is visible, it scrolls to the
 * selected item unless a button new mark still needs showing, then clears the new mark.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.view.animation.Animation;

import unnamed.AnimationEndListener;

class NewMarkAnimationEndListener extends AnimationEndListener {
    final ShortLayoutShowFilterAnimatorListener owner;

    NewMarkAnimationEndListener(ShortLayoutShowFilterAnimatorListener shortLayoutShowFilterAnimatorListener) {
        this.owner = shortLayoutShowFilterAnimatorListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.shortLayout.filterViewModel.isFilterPowerVisibility()) {
            if (!owner.shortLayout.filterViewModel.needToShowButtonNewMark()) {
                owner.shortLayout.scrollToSelectedItem();
            }
            owner.shortLayout.filterViewModel.clearNewMark();
        }
    }
}
