package unnamed

/**
 * The template detail page as its presenter (TemplatePresenter) reports to it: the template's
 * files ready (shoot success), an error or a cancel while preparing them, a like result. The
 * presenter's older names map onto the page's.
 */
interface TemplateView : MvpView {
    fun onPreviewError(t: Throwable)

    fun onShootSuccess(templateId: Long)

    fun onShootError(templateId: Long, t: Throwable)

    fun onShootCancelled()

    fun onLikeResult(templateId: Long, isLike: Boolean)

    /** The pending load was dropped. */
    fun clearTemplate() = onShootCancelled()

    /** The template is ready to open. */
    fun showTemplate(templateId: Long) = onShootSuccess(templateId)

    fun showError(templateId: Long, t: Throwable) = onShootError(templateId, t)

    fun updateLike(templateId: Long, isLike: Boolean) = onLikeResult(templateId, isLike)

    /** A like request failed; the page shows the error as it shows a preview error (guess). */
    fun showLikeError(t: Throwable) = onPreviewError(t)
}
