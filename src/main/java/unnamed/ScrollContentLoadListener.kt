package unnamed

/**
 * Reports of a scroll-content (template) load: progress, ready, failed or cancelled per template,
 * and errors not tied to one template.
 */
interface ScrollContentLoadListener {

    fun onContentProgress(templateId: Long, initial: Boolean)

    fun onContentReady(templateId: Long)

    fun onContentFailed(templateId: Long, throwable: Throwable)

    fun onContentCancelled()

    fun onError(throwable: Throwable)
}
