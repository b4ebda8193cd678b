/*
 * When the zoom animation ends, clears the image view's animation, then waits for
 * GalleryViewFragment.zoomAnimationDone before ending the zoom. The waiting sleeps on whichever
 * thread delivers the animator callback, for about one second at most. The start callback only
 * logs, and only in debug.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ZoomAnimationListener extends AnimatorListenerAdapter {
    final GalleryZoomImageTask zoomTask;

    ZoomAnimationListener(GalleryZoomImageTask zoomImageTask) {
        super();
        this.zoomTask = zoomImageTask;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.zoomTask.fragment.zoomAnimationImageView.clearAnimation();

        try {
            // Wait up to ten times 100 ms for the flag before ending the zoom anyway
            for(int i = 0; i < 10; ++i) {
                if(GalleryViewFragment.zoomAnimationDone) {
                    GalleryViewFragment.LOG.debug("zoomAnimation : animation end");
                    this.zoomTask.fragment.endZoomAnimation();
                    return;
                }

                Thread.sleep(100L);
            }

            GalleryViewFragment.LOG.debug("zoomAnimation : animation end, but image is not loaded");
            // Reached after ten unsuccessful checks; the zoom is ended even though the flag never
            // became true.
            this.zoomTask.fragment.endZoomAnimation();
        } catch (Exception e) {
            GalleryViewFragment.LOG.error(e);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if(DebugSettings.isDebug()) {
            GalleryViewFragment.LOG.info("call onAnimationStart");
        }

    }
}
