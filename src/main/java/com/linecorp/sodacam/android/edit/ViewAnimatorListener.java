/*
 * Animator listener that shows a touch-blocking view while an animation runs and hides it when the
 * animation ends or is cancelled. Only a normal end also hides the fading view.
 */
package com.linecorp.sodacam.android.edit;

import android.animation.Animator;
import android.view.View;

class ViewAnimatorListener implements Animator.AnimatorListener {
    final EditLayout editLayout;

    ViewAnimatorListener(EditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        editLayout.touchBlockView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        editLayout.fadingView.setVisibility(View.GONE);
        editLayout.touchBlockView.setVisibility(View.GONE);
    }
    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled animation leaves the fading view as it is and only unblocks touches.
        editLayout.touchBlockView.setVisibility(View.GONE);
    }
    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
