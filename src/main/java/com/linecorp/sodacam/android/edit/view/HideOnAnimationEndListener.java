/*
 * Hides the render layout's cover view when an animation ends or is cancelled. It runs the
 * optional end action only for a run that was not cancelled.
 */
package com.linecorp.sodacam.android.edit.view;

import android.animation.Animator;
import android.view.View;

class HideOnAnimationEndListener implements Animator.AnimatorListener {
    final ImageEditRenderLayout renderLayout;
    final Runnable endAction;
    /**
     * Reset on each start and set on cancel. Animator calls onAnimationEnd after
     * onAnimationCancel, so this flag is what stops the end action after a cancel.
     */
    private boolean cancelled;

    HideOnAnimationEndListener(ImageEditRenderLayout renderLayout, Runnable endAction) {
        this.renderLayout = renderLayout;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        cancelled = true;
        renderLayout.binding.coverView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        renderLayout.binding.coverView.setVisibility(View.GONE);
        if (endAction != null && !cancelled) {
            endAction.run();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        cancelled = false;
    }
}
