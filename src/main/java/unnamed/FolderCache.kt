package unnamed

/**
 * The gallery's last folder list as FolderLoader read it, and whether the folder list panel is
 * showing.
 */
class FolderCache {
    var folders: ArrayList<AlbumFolderItem> = ArrayList()
        private set

    /** Whether the folder list panel is open (setVisible/isVisible name the same state). */
    var isShowing: Boolean = false

    /** Replaces the cached list with a reloaded one. */
    fun update(list: ArrayList<AlbumFolderItem>) {
        folders = list
    }

    fun setVisible(visible: Boolean) {
        isShowing = visible
    }

    fun isVisible(): Boolean = isShowing
}
