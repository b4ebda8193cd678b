package unnamed

import unnamed.StickerDownloadQueue as ContentDownloadManager

/**
 * Prefetching of downloadable camera content once the app has started: both calls start the
 * shared download loop of ContentDownloadManager, which works through the filter and style asset
 * downloads that the filter and style lists have queued. A call while the loop runs does nothing.
 */
object ContentPrefetcher {
    @JvmStatic
    fun prefetchFilters() {
        ContentDownloadManager.startWorker()
    }

    @JvmStatic
    fun prefetchStyles() {
        ContentDownloadManager.startWorker()
    }
}
