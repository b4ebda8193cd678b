/*
 * Animation listener that makes the view visible when its animation starts and, when it ends,
 * applies the target visibility and runs the optional end action.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

final class VisibilityAnimationListener implements Animation.AnimationListener {
    final View view;
    final int visibility;
    final Runnable endAction;

    VisibilityAnimationListener(View view, int visibility, Runnable endAction) {
        this.view = view;
        this.visibility = visibility;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Callbacks from an animation that is no longer the view's current one are ignored, so a
        // replaced animation cannot change visibility.
        if(view.getAnimation() != animation) {
            return;
        }

        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(view.getAnimation() != animation) {
            return;
        }

        view.setVisibility(visibility);

        if(endAction != null) {
            endAction.run();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
