/*
 * Follows the focusing_started animation under the "auto" tag. When it ends while the tag is still
 * pending, the alpha blink starts; an end caused by clear(), which empties the tags first, starts
 * no blink.
 */
package com.linecorp.sodacam.android.camera.view;

import android.view.animation.Animation;

class FocusAnimationListener implements Animation.AnimationListener {
    final FocusView this$0;

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!this.this$0.consumeAnimationTag("auto")) {
            this.this$0.blinkRunnable.run();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.this$0.animatingTags.add("auto");
    }

    FocusAnimationListener(FocusView focusView) {
        this.this$0 = focusView;
    }
}
