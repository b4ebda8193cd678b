package com.linecorp.sodacam.android.edit.view;

import android.animation.Animator;
import android.view.View;

/**
 * Hides the overlay when the animation ends or is cancelled. endAction runs only on a normal end
 * and may be null.
 */
class HideOnAnimationEndListener implements Animator.AnimatorListener {
    final ImageEditRenderLayout renderLayout;
    final Runnable endAction;

    HideOnAnimationEndListener(ImageEditRenderLayout renderLayout, Runnable endAction) {
        this.renderLayout = renderLayout;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        renderLayout.binding.coverView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        renderLayout.binding.coverView.setVisibility(View.GONE);
        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
