/*
 * Animator listener that sets the given view to GONE when the animation ends. Because
 * Animator.cancel also calls onAnimationEnd, a cancelled animation hides the view too.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import org.jetbrains.annotations.Nullable;

public final class HideOnAnimationEndListener implements Animator.AnimatorListener {
    final View view;

    HideOnAnimationEndListener(View view, long duration) {
        this.view = view;
    }

    public void onAnimationEnd(@Nullable Animator animation) {
        this.view.setVisibility(View.GONE);
    }

    public void onAnimationCancel(@Nullable Animator animation) {
    }

    public void onAnimationRepeat(@Nullable Animator animation) {
    }

    public void onAnimationStart(@Nullable Animator animation) {
    }



}
