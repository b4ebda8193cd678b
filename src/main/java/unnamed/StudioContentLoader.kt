package unnamed

import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.mvp.studio.StudioTemplatePresenter
import com.linecorp.sodacam.android.studio.list.viewmodel.FeedSharedViewModel
import com.linecorp.sodacam.android.style.StyleViewModel

/**
 * The event camera's template loader: StudioTemplatePresenter's downloads and likes, reported to
 * the bottom layout as scroll-content load events; a like change is shared with the feed screens.
 */
class StudioContentLoader(
    styleViewModel: StyleViewModel,
    filterViewModel: FilterViewModel,
    feedSharedViewModel: FeedSharedViewModel,
    listener: ScrollContentLoadListener
) : StudioTemplatePresenter(styleViewModel, filterViewModel, LoadView(listener, feedSharedViewModel)) {

    /** Cancels the running template download and drops the loader's subscriptions. */
    fun clear() {
        cancelDownload()
        clearDisposables()
    }

    private class LoadView(
        private val listener: ScrollContentLoadListener,
        private val feedSharedViewModel: FeedSharedViewModel
    ) : StudioView {
        override fun onStudioLoaded() {}

        override fun onStudioLoadFailed(e: Throwable) = listener.onError(e)

        override fun onDownloadCanceled() = listener.onContentCancelled()

        override fun onDownloadCompleted(templateId: Long) = listener.onContentReady(templateId)

        override fun onDownloadFailed(templateId: Long, e: Throwable) = listener.onContentFailed(templateId, e)

        override fun onLikeUpdated(templateId: Long, isLiked: Boolean) = feedSharedViewModel.notifyLikeChanged()

        override fun onLikeFailed(e: Throwable) = listener.onError(e)
    }
}
