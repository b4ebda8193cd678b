/*
 * Shows or hides a view by fading its alpha, or at once when not animating, and applies the target
 * visibility at the end. The running animator is stored in the view's animation_tag so that the
 * next call can cancel it before starting its own.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.fendezo.soda.android.R;

public abstract class VisibilityAnimator {

  public static void animateVisibility(final View view, final int visibility, boolean animate) {
    // Showing fades in over 100 ms; any other target fades out over 300 ms.
    animateVisibilityWithDuration(view, visibility, animate, visibility == View.VISIBLE ? 100 : 300);
  }

  public static void animateVisibilityWithDuration(final View view, final int visibility, boolean animate, int duration) {
    // Returns early when the view is already hidden and should stay hidden, so a GONE view asked
    // to be INVISIBLE stays GONE.
    if (view.getVisibility() != View.VISIBLE && visibility != View.VISIBLE) {
      return;
    }

    // The alpha the fade ends at: 1 when showing, 0 when hiding.
    float sourceAlpha = visibility == View.VISIBLE ? 1.0f : 0.0f;

    // The view must be visible for the fade to show; the final visibility is applied afterwards.
    view.setVisibility(View.VISIBLE);

    Object tag = view.getTag(R.id.animation_tag);
    if (tag instanceof Animator) {
      Animator animator = (Animator) tag;
      // Cancelling also fires the old listener's onAnimationEnd, which applies the old target
      // visibility, so the view is made visible again after it.
      animator.cancel();
      view.setVisibility(View.VISIBLE);
    }

    if (!animate) {
      view.setAlpha(sourceAlpha);
      view.setVisibility(visibility);
      return;
    }

    Animator alphaAnimation = ObjectAnimator.ofFloat(view, View.ALPHA, sourceAlpha);
    alphaAnimation.setDuration(duration);
    alphaAnimation.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {

      }

      @Override
      public void onAnimationEnd(Animator animator) {
        // Runs on a normal end and also on cancel.
        view.setVisibility(visibility);
      }

      @Override
      public void onAnimationCancel(Animator animator) {

      }

      @Override
      public void onAnimationRepeat(Animator animator) {

      }
    });
    alphaAnimation.start();
    // Stored so that a later call on this view can find and cancel this fade.
    view.setTag(R.id.animation_tag, alphaAnimation);
  }
}
