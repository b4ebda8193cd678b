/*
 * Handles a gallery thumbnail click by logging the event, measuring the clicked view and asking
 * the presenter to open the gallery view at that item.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import com.linecorp.sodacam.android.gallery.GalleryActivity;

class ThumbnailClickListener implements GalleryAdapter.ItemClickListener {
    final GalleryView galleryView;

    ThumbnailClickListener(GalleryView galleryView) {
        this.galleryView = galleryView;
    }

    @Override
    public void onThumbnailClick(View view, int position) {
        AceLogger.logShortEvent("gallery", "list", "thumbnail");
        // The rect cache is refreshed before getViewRect so the measured position is current.
        this.galleryView.photoAdapter.updateRectCache();
        Rect viewRect = this.galleryView.photoAdapter.getViewRect(view);
        // When hasCameraRoll is set, the index is one less than the adapter position, so 5 becomes
        // 4.
        int i = this.galleryView.hasCameraRoll ? position - 1 : position;
        this.galleryView.presenter.showGalleryView(new GalleryActivity.GalleryThumbParam(i, viewRect, true, false, false));
    }
}
