/*
 * Scales a view from full size to a given factor about its own center, holding the final size
 * after the animation ends.
 */
package com.linecorp.sodacam.android.utils.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public abstract class ScaleAnimationUtils {

    enum PIVOT {
        LEFT_TOP,
        CENTER_TOP,
        RIGHT_TOP,

        LEFT_CENTER,
        CENTER_CENTER,
        RIGHT_CENTER,

        LEFT_BOTTOM,
        CENTER_BOTTOM,
        RIGHT_BOTTOM,
    }

    public static void startScaleAnimation(View targetView, float scale, Animation.AnimationListener listener, int animationDuration) {
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5f puts the pivot at the view's center;
        // for example, scale 0.9 shrinks it by 10% toward the middle.
        ScaleAnimation anim = new ScaleAnimation(1.0f, scale, 1.0f, scale, 1, 0.5f, 1, 0.5f);
        anim.setDuration(animationDuration);
        anim.setAnimationListener(listener);
        anim.setFillAfter(true);
        targetView.startAnimation(anim);
    }
}
