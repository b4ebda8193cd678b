package unnamed

/**
 * The studio screen as its presenter sees it: told when the studio model has loaded, or why
 * loading failed. A refresh is a load (guess: the presenter names the same two calls
 * onRefreshed and showError).
 */
interface StudioView : MvpView {
    fun onStudioLoaded()

    fun onStudioLoadFailed(e: Throwable)

    fun onRefreshed() = onStudioLoaded()

    fun showError(e: Throwable) = onStudioLoadFailed(e)
}
