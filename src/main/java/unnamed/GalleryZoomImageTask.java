/*
 * Animates the current gallery item from its thumbnail rectangle up to the full screen.
 * executeExceptionSafely loads the item's bitmap into a field, and onResult then reads that field
 * and the fragment's zoomAnimator to set start and end bounds, computes zoomSize, and starts the
 * animator set. ZoomAnimationListener receives this task, which lets it reach these fields.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ImageView;

import com.linecorp.sodacam.android.infra.model.Size;
import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

class GalleryZoomImageTask implements AsyncCommand {
    final GalleryViewFragment fragment;
    final Activity activity;

    Size zoomSize;
    Bitmap bitmap;

    GalleryZoomImageTask(GalleryViewFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public boolean executeExceptionSafely() throws Exception, Error {
        MediaItem targetMediaItem = fragment.model.getCurrentGalleryItem();
        bitmap = fragment.glide
                .Uj()
                .e(targetMediaItem.uri)
                .b(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .n(GlideConfigModule.getThumbnailSize(), GlideConfigModule.getThumbnailSize())
                .get();
        return false;
    }

    @Override
    public void onResult(boolean success, Exception e) {
        // If the activity is already destroyed, nothing is done, so no views are touched.
        if (AppUtils.isActivityDestroyed(activity)) return;
        if (e != null) {
            GalleryViewFragment.LOG.error(
                    "startZoomAnimation :image loading failed with Glider",
                    e
            );
        }
        // When loading failed and no bitmap was set, the fragment's zoom animation is ended
        // instead of being started.
        if (bitmap == null) {
            GalleryViewFragment.LOG.error("GalleryViewFragment.startZoomAnimation: bitmap is null.");
            fragment.endZoomAnimation();
            return;
        }

        zoomSize = fragment.zoomAnimator.calculateZoomSize(
                activity,
                bitmap.getWidth(),
                bitmap.getHeight()
        );

        fragment.zoomAnimationImageView.setImageBitmap(bitmap);
        fragment.zoomAnimationImageView.invalidate();

        int screenHeight = ScreenUtils.getScreenHeight();
        int screenWidth = ScreenUtils.getScreenWidth();
        // Once the fragment's root view has been laid out with a positive height, that height
        // replaces the screen height, while the width stays the screen width.
        if (null != fragment.getView() && fragment.getView().getHeight() > 0) {
            screenHeight = fragment.getView().getHeight();
        }

        fragment.zoomAnimator.thumbRect = fragment.model.getGalleryThumbRect();
        Rect scrRect = new Rect(0, 0, screenWidth, screenHeight);
        scrRect = new Rect(scrRect);

        {
            // The animation starts from the thumbnail drawn with CENTER_CROP and ends with the
            // whole image fitted into the screen rectangle with FIT_CENTER.
            fragment.zoomAnimator.setStartBounds(bitmap, fragment.model.getGalleryThumbRect(), ImageView.ScaleType.CENTER_CROP);
            fragment.zoomAnimator.setEndBounds(bitmap, scrRect, ImageView.ScaleType.FIT_CENTER);
        }

        // Do zoom animation.
        {
            final AnimatorSet animatorSet = fragment.zoomAnimator.createZoomAnimator(
                    activity,
                    fragment.zoomAnimationImageView,
                    zoomSize,
                    0,
                    200,
                    true
            );

            // The listener is attached before start so it receives the animation's lifecycle
            // callbacks.
            animatorSet.addListener(new ZoomAnimationListener(this));
            animatorSet.start();
        }
    }
}
