/*
 * Ties an animation to the gallery view of the bitmap-loading task. The zoom image becomes visible
 * as the animation starts, and when it ends the gallery view is passed to GalleryView.access$4400.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    final BitmapLoadTask task;

    VisibilityAnimatorListener(BitmapLoadTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        GalleryView.access$4400(this.task.galleryView);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.task.galleryView.zoomImage.setVisibility(View.VISIBLE);
    }
}
