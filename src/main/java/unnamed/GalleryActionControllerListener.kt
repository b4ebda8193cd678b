package unnamed

/**
 * Receives the gallery end screen's action events from GalleryActionController (the center layer
 * listens). Events that the center layer has no use for default to nothing.
 */
interface GalleryActionControllerListener {
    fun onCurrentItemValidateRequest()

    fun onGalleryContentsUpdated(isRefresh: Boolean)

    fun onItemsReloaded(position: Int)

    fun onResourceReleaseRequired()

    fun onSubLayerClosed()

    fun onNoMedia()

    fun onViewModeChanged()

    fun onEditModeChanged()

    fun onSharedEditStarted()

    fun onItemAdded() {}

    fun onDataChanged() {}

    fun onScrolled() {}

    fun onRefreshed() {}
}
