package unnamed

/**
 * The studio screen as its presenter sees it: told when the studio model has loaded, or why
 * loading failed. A refresh is a load (guess: the presenter names the same two calls
 * onRefreshed and showError). The studio root presenter's load (its sync) is the same load, so a
 * StudioView is its StudioRootView too (StudioActivity).
 */
interface StudioView : StudioRootView {
    fun onStudioLoaded()

    override fun onLoadSuccess() = onStudioLoaded()

    override fun onLoadError(t: Throwable) = onStudioLoadFailed(t)

    fun onStudioLoadFailed(e: Throwable)

    fun onRefreshed() = onStudioLoaded()

    fun showError(e: Throwable) = onStudioLoadFailed(e)

    /*
     * What the template presenter (StudioTemplatePresenter) reports of its downloads and likes. A
     * screen that runs no template download through it (StudioActivity, whose root presenter
     * only loads and syncs likes) has nothing to do with them.
     */

    /** The template download the presenter ran was cancelled. */
    fun onDownloadCanceled() {}

    /** The template's style or filter is ready and its creation was synced. */
    fun onDownloadCompleted(templateId: Long) {}

    /** The template download failed (NetworkException when offline, else TemporaryException). */
    fun onDownloadFailed(templateId: Long, e: Throwable) {}

    /** The server took the template's new like state. */
    fun onLikeUpdated(templateId: Long, isLiked: Boolean) {}

    /** The like request failed. */
    fun onLikeFailed(e: Throwable) {}
}
