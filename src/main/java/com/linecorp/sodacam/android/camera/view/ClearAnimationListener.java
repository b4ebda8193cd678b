/*
 * Follows the focus fade-out under the "clearCursor" tag. The tag is marked pending on start, and
 * the focus view is cleared on end only while the tag is still pending. An end triggered by
 * clear() itself, which empties the tags first, therefore does not call clear again.
 */
package com.linecorp.sodacam.android.camera.view;

import android.view.animation.Animation;

class ClearAnimationListener implements Animation.AnimationListener {
    final FadeOutRunnable this$0;

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!this.this$0.this$0.consumeAnimationTag("clearCursor")) {
            this.this$0.this$0.clear();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.this$0.this$0.animatingTags.add("clearCursor");
    }

    ClearAnimationListener(FadeOutRunnable fadeOutRunnable) {
        this.this$0 = fadeOutRunnable;
    }
}
