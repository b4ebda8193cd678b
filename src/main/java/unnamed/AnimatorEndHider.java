/*
 * Animator listener that hides its view when the animation ends by setting it to GONE. The start,
 * repeat and cancel callbacks do nothing.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import org.jetbrains.annotations.Nullable;

public final class AnimatorEndHider implements Animator.AnimatorListener {

    public void onAnimationCancel(@Nullable Animator animation) {
    }


    public void onAnimationRepeat(@Nullable Animator animation) {
    }


    public void onAnimationStart(@Nullable Animator animation) {
    }


    public void onAnimationEnd(@Nullable Animator animation) {
        this.view.setVisibility(View.GONE);
    }

    AnimatorEndHider(View view, long duration) {
        this.view = view;
    }

    final View view;
}
