/*
 * Holds a thumbnail's rectangle and its flags for preloading and for being the first or last
 * frame. The stored Rect is returned directly, not copied.
 */
package unnamed

import android.graphics.Rect

class ThumbnailInfo(private val uriStr: String, private val thumbRect: Rect, private val isPreloaded: Boolean, private val isFirstFrame: Boolean, private val isLastFrame: Boolean) {

    /** The end view opens with the zoom animation (the third flag, as GalleryEvent orders them). */
    fun isZoomAnimation(): Boolean = isPreloaded

    /** Leaving the end view returns to the camera. */
    fun isToCamera(): Boolean = isFirstFrame

    /** The end view opens to edit the item. */
    fun isToEdit(): Boolean = isLastFrame

    fun getThumbRect(): Rect {
        return thumbRect
    }

    fun isLastFrame(): Boolean {
        return isLastFrame
    }

    fun isPreloaded(): Boolean {
        return isPreloaded
    }

    fun isFirstFrame(): Boolean {
        return isFirstFrame
    }
}
