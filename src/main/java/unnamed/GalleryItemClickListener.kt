package unnamed

import com.linecorp.sodacam.android.infra.serverapi.model.GalleryButtonModel

/**
 * A tap on a gallery contents button, with the button's model.
 */
fun interface GalleryItemClickListener {
    fun onItemClick(item: GalleryButtonModel)
}
