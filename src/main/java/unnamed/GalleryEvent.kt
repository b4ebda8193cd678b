/*
 * A tap on a gallery list item: which item, the thumbnail's rectangle to zoom from, where the
 * viewer leads (camera or editor), the list tab it came from and the mode the viewer opens in.
 */
package unnamed

import android.graphics.Rect
import com.linecorp.sodacam.android.gallery.GalleryEnterMode
import com.linecorp.sodacam.android.gallery.gallerylist.GalleryListTab

class GalleryEvent(
    private val itemIndex: Int,
    private val thumbRect: Rect,
    private val zoomAnimation: Boolean,
    private val toCamera: Boolean,
    private val toEdit: Boolean,
    private val galleryTab: GalleryListTab,
    private val enterMode: GalleryEnterMode,
) {

    fun getItemIndex(): Int {
        return itemIndex
    }

    fun getThumbRect(): Rect {
        return thumbRect
    }

    fun isZoomAnimation(): Boolean {
        return zoomAnimation
    }

    fun isToCamera(): Boolean {
        return toCamera
    }

    fun isToEdit(): Boolean {
        return toEdit
    }

    fun getGalleryTab(): GalleryListTab {
        return galleryTab
    }

    fun getEnterMode(): GalleryEnterMode {
        return enterMode
    }
}
