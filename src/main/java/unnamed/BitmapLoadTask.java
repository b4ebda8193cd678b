/*
 * Zooms a gallery item open to full screen. executeExceptionSafely loads the item's uri through
 * the gallery's Glide instance as a bitmap, without disk caching and at the thumbnail size in both
 * dimensions. onResult then shows that bitmap in zoomImage and animates it from the item's cell
 * rect, cropped, to the whole screen, fitted. Without a bitmap or a start rect, it calls
 * GalleryView.access$4400 and stops.
 */
package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ImageView;

import com.linecorp.sodacam.android.infra.model.Size;
import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;

class BitmapLoadTask implements AsyncCommand
{
    BitmapLoadTask(GalleryView view, MediaItem item, Rect rect, boolean useTargetRect)
    {
        galleryView = view;
        bannerItem = item;
        targetRect = rect;
        centerCrop = useTargetRect;
    }

    @Override
    public boolean executeExceptionSafely() throws Exception, Error
    {
        // get() blocks until Glide finishes; if it throws, the assignment never happens and bitmap
        // stays null, which onResult handles.
        bitmap = (Bitmap) galleryView.glide.asBitmap().load(bannerItem.uri).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).submit(GlideConfigModule.getThumbnailSize(), GlideConfigModule.getThumbnailSize()).get();
        return false;
    }

    @Override
    public void onResult(boolean success, Exception e)
    {
        // The success flag and exception are not read; a missing bitmap alone decides the early
        // exit.
        if (bitmap == null)
        {
            GalleryView.access$4400(galleryView);
            return;
        }
        // Start from the given rect, or from the pending item's rect in the gallery.
        Rect rect1 = null;
        // When the flag is true the caller's targetRect is the start; otherwise the rect is looked
        // up from pendingPosition, and a position with no rect ends the zoom.
        if (centerCrop) {
            rect1 = targetRect;
        }
        else {
            rect1 = galleryView.getItemRect(galleryView.pendingPosition);
            if (rect1 == null) {
                GalleryView.access$4400(galleryView);
                return;
            }
        }
        Size size = galleryView.selectionHelper.calculateSize(galleryView.owner, bitmap.getWidth(), bitmap.getHeight());
        galleryView.zoomImage.setImageBitmap(bitmap);
        galleryView.zoomImage.invalidate();
        Rect rect2 = new Rect(0,0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        // The end bounds fit the whole bitmap in a screen-sized rect, while the start bounds crop
        // it to the cell, so the image grows from a filled thumbnail to the full picture.
        galleryView.selectionHelper.setTargetBounds(bitmap, rect2, ImageView.ScaleType.FIT_CENTER);
        galleryView.selectionHelper.setStartBounds(bitmap, rect1, ImageView.ScaleType.CENTER_CROP);
        AnimatorSet animatorSet = galleryView.selectionHelper.createZoomAnimator(galleryView.owner, galleryView.zoomImage, size, 0, 200, true);
        animatorSet.addListener(new VisibilityAnimatorListener(this));
        animatorSet.start();
    }

    final GalleryView galleryView;
    final MediaItem bannerItem;
    final Rect targetRect;
    final boolean centerCrop;
    /**
     * Written on the load side and read in onResult; it is null whenever the load did not
     * complete.
     */
    Bitmap bitmap;
}
