/*
 * Runs after the style list slides into view; it scrolls the short layout to its selected item
 * only when the owning listener was built with shouldRefresh set.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.view.animation.Animation;

import unnamed.AnimationEndListener;

class ShowStyleAnimationEndListener extends AnimationEndListener {
    final ShortLayoutShowStyleAnimatorListener owner;

    ShowStyleAnimationEndListener(ShortLayoutShowStyleAnimatorListener shortLayoutShowStyleAnimatorListener) {
        this.owner = shortLayoutShowStyleAnimatorListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.shouldRefresh) {
            owner.shortLayout.scrollToSelectedItem();
        }
    }
}
