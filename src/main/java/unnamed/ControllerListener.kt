package unnamed

/**
 * Events of the gallery's action controller (GalleryActionController.addListener): its
 * share/send actions, favourite changes and item updates, and the top bar's show and scroll
 * events. Each listener overrides only the events it reacts to; the rest do nothing.
 */
interface ControllerListener {
    fun onActionStarted() {}

    fun onActionFinished() {}

    fun onSendActionFinished() {}

    fun onShareRequested() {}

    fun onFavoriteChanged() {}

    /**
     * updated is true when the items actually changed.
     */
    fun onItemsUpdated(updated: Boolean) {}

    fun onItemChanged() {}

    fun onItemUpdated() {}

    fun onShowTopView() {}

    fun onScrollStarted() {}

    fun onScrollFinished() {}
}
