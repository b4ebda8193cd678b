/*
 * Shows or hides a view with a slide. The three public entry points differ only in duration and
 * travel distance, and all funnel into slideInternal. That method builds one TranslateAnimation
 * measured in multiples of the view's own size and wraps it in an AnimationSet. It then keeps the
 * shared AnimationStateHolder flag true while the slide runs. Without animation, the visibility is
 * simply set and no listener is called.
 */
package com.linecorp.sodacam.android.utils.anim;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import unnamed.AnimationStateHolder;

public abstract class TranslateAnimationUtils {

    public enum DIRECTION {
        TO_LEFT,
        TO_RIGHT,
        TO_DOWN,
        TO_UP
    }

    /**
     * Uses a fixed 200 ms duration. distanceRatio is the travel in view sizes, so 0.5 slides half
     * the view's width or height.
     */
    public static void slideWithDistance(final View view,
                                         final int visibility,
                                         boolean withAnimation,
                                         DIRECTION direction,
                                         float distanceRatio,
                                         AnimationListener listener) {

        slideInternal(view, visibility, withAnimation, direction, listener,
                200, distanceRatio);
    }

    /**
     * Full travel of one view size over 300 ms.
     */
    public static void slide(final View view,
                             final int visibility,
                             boolean withAnimation,
                             DIRECTION direction,
                             AnimationListener listener) {

        slideInternal(view, visibility, withAnimation, direction, listener,
                300, 1);
    }

    /** slide under the name the gallery screens use. */
    public static void animateDefault(final View view,
                                      final int visibility,
                                      boolean withAnimation,
                                      DIRECTION direction,
                                      AnimationListener listener) {
        slide(view, visibility, withAnimation, direction, listener);
    }

    /** slideWithDuration under the name the gallery screens use. */
    public static void animateWithDuration(final View view,
                                           final int visibility,
                                           boolean withAnimation,
                                           DIRECTION direction,
                                           AnimationListener listener,
                                           int durationInMs) {
        slideWithDuration(view, visibility, withAnimation, direction, listener, durationInMs);
    }

    public static void slideWithDuration(final View view,
                             final int visibility,
                             boolean withAnimation,
                             DIRECTION direction,
                             AnimationListener listener,
                             int durationInMs) {

        slideInternal(view, visibility, withAnimation, direction, listener,
                durationInMs, 1);
    }

    /**
     * visibility is the target state: VISIBLE slides in toward offset 0, anything else slides out
     * from 0.
     */
    private static void slideInternal(final View view,
                               final int visibility,
                               boolean withAnimation,
                               DIRECTION direction,
                               AnimationListener listener,
                               int durationInMs,
                               float distanceRatio) {

        // Early return: the listener, including onAnimationEnd, is never called on this path.
        if (!withAnimation) {
            view.setVisibility(visibility);
            return;
        }

        Animation anim;

        if (direction == DIRECTION.TO_UP) {

            // Example with ratio 1: showing moves from one view height below (1) to 0, hiding
            // moves from 0 to one height above (-1), so the view always travels upward.
            anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, (visibility == View.VISIBLE) ? distanceRatio : 0f,
                    Animation.RELATIVE_TO_SELF, (visibility == View.VISIBLE) ? 0f : -distanceRatio);

            anim.setInterpolator(new DecelerateInterpolator());

        } else if (direction == DIRECTION.TO_DOWN) {

            // Mirror of TO_UP: showing comes from -ratio above and hiding leaves toward +ratio
            // below, so motion is downward.
            anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, (visibility == View.VISIBLE) ? -distanceRatio : 0f,
                    Animation.RELATIVE_TO_SELF, (visibility == View.VISIBLE) ? 0f : distanceRatio);

            anim.setInterpolator(new AccelerateInterpolator());

        } else if (direction == DIRECTION.TO_LEFT) {

            // Horizontal counterpart: showing starts +ratio to the right and hiding ends -ratio to
            // the left, so motion is leftward.
            anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, (visibility == View.VISIBLE) ? distanceRatio : 0f,
                    Animation.RELATIVE_TO_SELF, (visibility == View.VISIBLE) ? 0f : -distanceRatio,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

        } else {    // right

            anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, (visibility == View.VISIBLE) ? -distanceRatio : 0f,
                    Animation.RELATIVE_TO_SELF, (visibility == View.VISIBLE) ? 0f: distanceRatio,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        }

        // The view must be visible when the animation starts, or a slide-in would not be drawn.
        view.setVisibility(View.VISIBLE);

        AnimationSet as = new AnimationSet(true);
        as.addAnimation(anim);
        // The duration set on the set applies to the single translation inside it.
        as.setDuration(durationInMs);
        // Only onAnimationEnd is forwarded to the caller's listener; its start and repeat
        // callbacks are never invoked.
        as.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                AnimationStateHolder.setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationStateHolder.setAnimating(false);

                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        view.startAnimation(as);
        // The target visibility is set right after starting. For a hide, the framework keeps
        // drawing the view until its animation finishes.
        view.setVisibility(visibility);

    }

}
