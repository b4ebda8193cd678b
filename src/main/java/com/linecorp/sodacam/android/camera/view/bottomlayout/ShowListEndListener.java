/*
 * Runs when the style list's slide-up animation ends. It scrolls to the selected item only when
 * animated, refreshes the style adapter, and sets the close button margin from the target tab's
 * shutter offset.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.view.animation.Animation;

import unnamed.AnimationEndListener;

class ShowListEndListener extends AnimationEndListener {
    final ShowSecondaryAnimatorListener parent;

    ShowListEndListener(ShowSecondaryAnimatorListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (parent.animated) {
            parent.bottomLayout.scrollToSelectedItem();
        }

        parent.bottomLayout.styleListAdapter.notifyDataSetChanged();

        parent.bottomLayout.setCloseButtonMargin(parent.bottomLayout.getShutterOffset(parent.targetTab));
    }
}
