package unnamed

/**
 * Events of the gallery list controller, for the list screen and its title bar. Each event is
 * optional to handle. A changed bucket is the folder selected and the title's text; the reloaded
 * folders open the album list and the controller's "album opened" (sent from hideAlbumList) closes
 * it (guess: the controller and its listeners name the same events differently).
 */
interface GalleryCallback {
    fun onBucketChanged(bucketName: String?, bucketId: String?) {
        onFolderSelected(bucketId, bucketName)
        // The title shows the bucket's name (null before any folder or "All Photos" is chosen).
        bucketName?.let { onTitleChanged(it, "") }
    }

    /** The controller sends this from hideAlbumList, once the list's isShowing is cleared: the list closed. */
    fun onAlbumOpened() {
        onFolderListHidden()
        onAlbumListClosed()
    }

    /** The folders were reloaded, which only the title tap's toggleAlbumList asks for: the list opens with them. */
    fun onMediaReloaded() {
        onFolderListShown()
        onAlbumListOpened()
    }

    fun onDataRefreshed() {}

    /** The loader posted the bucket's items: the list screen's pages show them again (onItemTapped). */
    fun onItemsLoaded() {
        onItemTapped()
    }

    fun onFolderSelected(selctedBucketId: String?, selectedBucketName: String?) {}

    fun onItemTapped() {}

    fun onFolderListShown() {}

    fun onFolderListHidden() {}

    fun onLoadingStarted() {}

    fun onTitleChanged(title: String, maxCount: String) {}

    fun onStateReset() {}

    fun onAlbumListOpened() {}

    fun onAlbumListClosed() {}

    fun onDefaultEvent() {}
}
