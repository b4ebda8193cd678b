package unnamed

/**
 * The screen that the studio root presenter syncs the studio for: told when the sync (the load
 * of the studio model) succeeded or why it failed. A sync is a load (guess: the search screen
 * names the same two calls onLoadSuccess and onLoadError).
 */
interface StudioRootView : MvpView {
    fun onLoadSuccess()

    fun onLoadError(t: Throwable)

    fun onSyncSuccess() = onLoadSuccess()

    fun onSyncError(e: Throwable) = onLoadError(e)
}
