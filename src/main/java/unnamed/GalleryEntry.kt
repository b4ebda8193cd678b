package unnamed

import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem

/**
 * One photo cell of the gallery list: the item (null until it is loaded) and the cell's selection
 * state, which replaceItem carries over when a loaded item fills the slot.
 */
class GalleryEntry(var item: GalleryItem?) {
    var selectable = false
    var selected = false

    val galleryItem: GalleryItem
        get() = item!!
}
