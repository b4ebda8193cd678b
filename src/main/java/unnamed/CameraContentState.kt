package unnamed

import com.linecorp.sodacam.android.style.model.StyleItem

/**
 * The content shown on the camera: its id, the style item it comes from and whether it is hidden.
 */
class CameraContentState(private val id: Long, private val item: StyleItem, private val hidden: Boolean) {
    fun getId(): Long = id

    fun getItem(): StyleItem = item

    fun isHidden(): Boolean = hidden
}
