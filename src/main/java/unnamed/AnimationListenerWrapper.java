package unnamed;

import android.view.animation.Animation;

/**
 * Keeps AnimationStateHolder's animating flag set from start to end. Only the end callback is forwarded,
 * and the wrapped listener may be null.
 */
final class AnimationListenerWrapper implements Animation.AnimationListener {
    final Animation.AnimationListener listener;

    AnimationListenerWrapper(Animation.AnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is cleared before the wrapped listener runs, so that listener already sees no
        // animation in progress.
        AnimationStateHolder.setAnimating(false);
        Animation.AnimationListener wrapped = this.listener;
        if (wrapped != null) {
            wrapped.onAnimationEnd(animation);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AnimationStateHolder.setAnimating(true);
    }
}
