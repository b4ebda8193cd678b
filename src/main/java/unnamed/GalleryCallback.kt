package unnamed

/**
 * Events of the gallery list controller, for the list screen and its title bar. Each event is
 * optional to handle. A changed bucket is the folder selected, and an opened album list is the
 * folder list shown (guess: the controller and its listeners name the same events differently).
 */
interface GalleryCallback {
    fun onBucketChanged(bucketName: String?, bucketId: String?) {
        onFolderSelected(bucketId, bucketName)
    }

    fun onAlbumOpened() {
        onFolderListShown()
        onAlbumListOpened()
    }

    fun onMediaReloaded() {}

    fun onDataRefreshed() {}

    fun onItemsLoaded() {}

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
