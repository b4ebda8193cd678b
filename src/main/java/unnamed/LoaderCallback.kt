package unnamed

/**
 * Events of the SAN popup loaders: the shared callback of SanPopupManager hears dismisses, and
 * SanPopupLoader reports when server data has loaded.
 */
interface LoaderCallback {
    fun onDismiss()

    fun onServerDataLoaded() {}
}
