package unnamed

import android.net.Uri
import com.linecorp.sodacam.android.gallery.gallerylist.GalleryListTab
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import java.util.EnumMap

/**
 * The gallery's loaded items, one list per tab. replaceAll sets the ALL list from the loader's
 * query and derives the FAVORITE, VIDEO and IMAGE lists from it; put fills single positions as
 * the loader's windows arrive.
 */
class GalleryItemModel {
    private val itemsByTab = EnumMap<GalleryListTab, ArrayList<GalleryItem>>(GalleryListTab::class.java)

    /** The list for this tab, empty until something was loaded into it. */
    fun getItems(tab: GalleryListTab): ArrayList<GalleryItem> =
        itemsByTab.getOrPut(tab) { ArrayList() }

    /** Replaces every tab's list: ALL holds the items in order, the others filter them. */
    fun replaceAll(items: List<GalleryItem>) {
        itemsByTab.clear()
        getItems(GalleryListTab.ALL).addAll(items)
        getItems(GalleryListTab.FAVORITE).addAll(items.filter { it.isFavorite })
        getItems(GalleryListTab.VIDEO).addAll(items.filter { it.isVideo })
        getItems(GalleryListTab.IMAGE).addAll(items.filter { it.isImage })
    }

    /** Appends the items to the ALL list. */
    fun addItems(items: List<GalleryItem>) {
        getItems(GalleryListTab.ALL).addAll(items)
    }

    /**
     * Sets the item at this position of the ALL list, padding with empty items up to it: the
     * loader's position is its cursor row, and its cursor walks every item whatever tab asked
     * (the other tabs' lists are the ones replaceAll filters). A row the loader could not describe
     * (null) leaves the position as it was.
     */
    fun put(position: Int, item: GalleryItem?, tab: GalleryListTab) {
        if (item == null) return
        val list = getItems(GalleryListTab.ALL)
        while (list.size <= position) {
            list.add(GalleryItem())
        }
        list[position] = item
    }

    /** Position of the item with this uri in the tab's list, or -1. */
    /** The end screen's names for getItems and put. */
    fun getItemsByTab(tab: GalleryListTab?): ArrayList<GalleryItem> = getItems(tab ?: GalleryListTab.ALL)

    fun setItem(position: Int, item: GalleryItem?, tab: GalleryListTab) = put(position, item, tab)

    fun indexOf(uri: Uri?, tab: GalleryListTab): Int =
        getItems(tab).indexOfFirst { it.uri == uri }

    fun clear() {
        itemsByTab.clear()
    }
}
