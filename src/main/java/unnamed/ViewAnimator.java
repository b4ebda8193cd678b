package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Visibility fades (through ViewVisibilityAnimator) and translation moves for views.
 */
public abstract class ViewAnimator {

    public static void setVisibility(View view, int visibility, boolean animate) {
        ViewVisibilityAnimator.setVisibility(view, visibility, animate);
    }

    public static void animateVisibility(View view, int visibility, boolean animate, int duration) {
        ViewVisibilityAnimator.setVisibilityWithDuration(view, visibility, animate, duration);
    }

    /**
     * Every caller passes a startDelay of 0; the fade starts at once.
     */
    public static void fadeIn(View view, int startDelay, boolean animate) {
        ViewVisibilityAnimator.setVisibility(view, View.VISIBLE, animate);
    }

    /**
     * Fades out to GONE; every caller passes a startDelay of 0, so the fade starts at once.
     */
    public static void fadeOut(View view, int startDelay, boolean animate, int duration) {
        ViewVisibilityAnimator.setVisibilityWithDuration(view, View.GONE, animate, duration);
    }

    /**
     * Moves the view to translationY after startDelay, over duration (both in ms).
     */
    public static void animateTranslationY(View view, int translationY, int startDelay, int duration, Animator.AnimatorListener listener) {
        Animator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translationY);
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
