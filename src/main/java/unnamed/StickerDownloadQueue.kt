/*
 * Queues sticker and filter downloads and starts a queued one only while fewer than three
 * downloads are counted active. Callers add items with enqueueKuruItem or enqueueFilterModel and
 * then call startWorker, which starts one DownloadQueueWorker. That worker loops while either
 * queue holds items and picks the next one through drainQueues, based on contentUiState and the
 * pending stack filled by pushPending. Each started item runs runDownloadTask on the download
 * executor, which registers the downloaded sticker with StickerCacheManager and posts the result
 * to the item's callback and to kuruState or filterState. enqueueDownload and fetchAssetIds skip
 * the queues and run directly on the large executor.
 */
package unnamed

import unnamed.MissingAssetCallback as AssetLoadCallback
import androidx.lifecycle.MutableLiveData
import com.naver.gfpsdk.internal.util.CollectionUtils
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.kuru.sticker.DownloadedStickerModel
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import java.io.File
import java.util.Stack
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.ExecutorHub as ThreadPools2

/**
 * A download queue for stickers or styles
 */
object StickerDownloadQueue {
    /**
     * Set by startWorker and setWorkerRunning, and cleared by hasQueuedItems once both queues are
     * empty; while it is false, pushPending drops whatever it is given.
     */
    private var running = false

    /**
     * Number of active download task
     */
    var activeTasks: Int = 0
        /**
         * Changed only by the synchronized incrementActive and decrementActive; tasks from
         * enqueueDownload are counted too, so they also hold back the worker's limit of three.
         */
        private set

    /**
     * The list of [StyleStickerModel] items currently in the queue waiting to be downloaded
     */
    private val kuruQueue = ArrayList<DownloadItem>()

    /**
     * The list of [SodaFilterListModel] items currently in the queue waiting to be downloaded
     */
    private val filterQueue = ArrayList<DownloadItem>()

    /**
     * Pending items that are preferred when the worker takes the next item from a queue
     */
    private val pendingStack = Stack<DownloadItem>()

    /**
     * Emits the download state of [SealedState.Active] items
     */
    val kuruState = MutableLiveData<Boolean>()

    /**
     * Emits the download state of [SealedState.Idle] items
     */
    val filterState = MutableLiveData<Boolean>()

    /**
     * The current content UI state
     */
    private var contentUiState: PlaybackState2 = PlaybackState2.IDLE

    /**
     * Whether either queue holds items; when both are empty the running flag is cleared in the
     * same step, so a later startWorker starts a new worker.
     */
    @Synchronized
    private fun hasQueuedItems(): Boolean {
        val hasItems = kuruQueue.isNotEmpty() || filterQueue.isNotEmpty()
        if (!hasItems) running = false
        return hasItems
    }

    /**
     * Active items report to kuruState and Idle items to filterState; every caller runs this
     * inside doOnPost, as LiveData's value setter must be called on the main thread.
     */
    private fun setItemStatus(item: DownloadItem, result: Boolean) {
        when (item.status) {
            SealedState.Active -> {
                kuruState.value = result
            }
            SealedState.Idle -> {
                filterState.value = result
            }
        }
    }

    /**
     * Both outcomes are posted; the missing asset list reaches the callback only on success, and a
     * failure always reports an empty list.
     */
    private fun completeDownload(
        isSuccess: Boolean,
        downloadItem: DownloadItem,
        missingAssets: List<String>
    ) {
        when (isSuccess) {
            true -> doOnPost { succeedDownload(downloadItem, missingAssets) }
            else -> doOnPost { failDownload(downloadItem) }
        }
    }

    private fun succeedDownload(item: DownloadItem, missingAssets: List<String>) {
        item.callback?.onDownloadCompleted(missingAssets)
        setItemStatus(item, true)
    }

    private fun failDownload(item: DownloadItem) {
        item.callback?.onDownloadFailed(emptyList<String>())
        setItemStatus(item, false)
    }

    /**
     * Starts the next download: an item of [firstQueue] (the one popped from [preferredQueue]
     * if that is not empty), or else the first item of [secondQueue].
     */
    @Synchronized
    private fun drainQueues(
        preferredQueue: Stack<DownloadItem>?,
        firstQueue: ArrayList<DownloadItem>,
        secondQueue: ArrayList<DownloadItem>
    ) {
        when {
            firstQueue.isNotEmpty() -> {
                // With no preferred stack (the Active UI state) or an empty one, the oldest item
                // of the first queue starts, in first-in first-out order.
                if (preferredQueue == null || preferredQueue.isEmpty()) {
                    enqueueTask(firstQueue.first())
                    firstQueue.removeAt(0)
                    return
                }
                // The top of the stack is removed even when firstQueue holds no equal item; when
                // one is found, the element stored in the queue, with its own callback, is the one
                // started.
                val peekItem = preferredQueue.pop()
                // When the popped item is not in firstQueue, this pass starts nothing and that
                // pending entry is gone; the worker simply tries again on its next loop.
                val matchingItem = firstQueue.indexOfItem(peekItem) ?: return
                enqueueTask(matchingItem)
                firstQueue.remove(matchingItem)
            }
            // Reached only when firstQueue is empty; the preferred stack is never consulted for
            // the second queue.
            secondQueue.isNotEmpty() -> {
                val first = secondQueue.first()
                enqueueTask(first)
                secondQueue.removeAt(0)
            }
            else -> return
        }
    }

    /**
     * Returns the list's own element that equals peekItem, or null when none does.
     */
    private fun ArrayList<DownloadItem>.indexOfItem(peekItem: DownloadItem): DownloadItem? {
        val index = indexOf(peekItem)
        return when (index) {
            -1 -> null
            else -> get(index)
        }
    }

    /**
     * The two checks are independent; a null payload or one of any other type, such as the
     * StyleItem from createStyleItem, registers nothing.
     */
    private fun applyDownloadedSticker(item: Any?) {
        when (item) {
            is StyleStickerModel -> registerKuruSticker(item)
        }
        when (item) {
            is SodaFilterListModel -> registerFilterSticker(item)
        }
    }

    /**
     * Loads the sticker json from the item's download folder with the SODA_STYLE content type;
     * when no sticker results, the cache is left untouched.
     */
    private fun registerFilterSticker(item: SodaFilterListModel) {
        DownloadedStickerModel(SodaStickerContentType.SODA_STYLE)
                .setFolderPathAndLoadJson(item.downloadLocalPath)
                .downloadedSticker
                ?.run {
                    StickerCacheManager.prepare(this)
                    StickerCacheManager.register(this)
                }
    }

    /**
     * Same steps as registerFilterSticker, but the folder is the style id tag, which
     * createKuruItem also uses as the local path, and the content type comes from the item.
     */
    private fun registerKuruSticker(item: StyleStickerModel) {
        DownloadedStickerModel(item.getContentType())
                .setFolderPathAndLoadJson(item.getStyleIdTag())
                .downloadedSticker
                ?.run {
                    StickerCacheManager.prepare(this)
                    StickerCacheManager.register(this)
                }
    }

    private fun clearPending() {
        pendingStack.clear()
    }

    /**
     * Reads the sticker ids from the style's folder; the callback only ever receives
     * onDownloadCompleted, never onDownloadFailed, and both outcomes are posted to the main
     * thread.
     */
    private fun fetchAssetList(item: StyleStickerModel, callback: AssetLoadCallback) {
        StickerAssetLoader().extractStickerIds(
                File(item.getStyleIdTag())
        ).subscribe(
                {
                    doOnPost {
                        callback.onDownloadCompleted(it)
                    }
                },
                {
                    // on failure, report the missing asset ids of the style info
                    doOnPost {
                        callback.onDownloadCompleted(item.getStyleInfo()?.missingAssetIds ?: listOf<String>())
                    }
                }
        )
    }

    @Synchronized
    fun incrementActive() {
        activeTasks++
    }

    @Synchronized
    fun decrementActive() {
        activeTasks--
    }

    /**
     * The count rises before the task reaches the executor, so the worker's next limit check
     * already sees it; the matching decrement happens inside runDownloadTask.
     */
    private fun enqueueTask(item: DownloadItem) {
        incrementActive()
        ThreadPools2.contentDownloadExecutor.execute { runDownloadTask(item) }
    }

    /**
     * Used only by enqueueDownload; unlike runDownloadTask, it reports to the callback alone and
     * never sets kuruState or filterState.
     */
    private fun startDownload(item: DownloadItem) {
        when (item.status) {
            SealedState.Active -> {
                StickerAssetLoader().downloadAndExtract(
                        item.url,
                        item.localPath,
                        item.password,
                        item.isKuru
                )
                        .doOnSuccess {
                            // doOnSuccess runs for every successful emission whatever its first
                            // value, so the sticker is registered even when the subscriber then
                            // reports a failure.
                            val sticker = item.payload?.provide()
                            applyDownloadedSticker(sticker)
                        }.subscribe(
                                {
                                    if (it.first) {
                                        doOnPost { item.callback?.onDownloadCompleted(it.second) }
                                    } else {
                                        doOnPost { item.callback?.onDownloadFailed(emptyList<String>()) }
                                    }
                                    // The count drops only in the subscribe callbacks, so the
                                    // download stays counted until a result or an error arrives.
                                    decrementActive()
                                },
                                {
                                    doOnPost { item.callback?.onDownloadFailed(emptyList<String>()) }
                                    decrementActive()
                                }
                        )
            }
            else -> {
                // The finally block makes every path, including a thrown exception, decrement
                // exactly once.
                try {
                    val result = ZipDownloader2.downloadAndUnzip(
                            item.url,
                            item.localPath,
                            item.password,
                            item.isKuru
                    )
                    // On success the sticker is registered before the callback is posted, and the
                    // completed callback always gets an empty missing list.
                    if (result) {
                        val sticker = item.payload?.provide()
                        applyDownloadedSticker(sticker)
                        doOnPost { item.callback?.onDownloadCompleted(emptyList<String>()) }
                    } else {
                        doOnPost { item.callback?.onDownloadFailed(emptyList<String>()) }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    doOnPost { item.callback?.onDownloadFailed(emptyList<String>()) }
                } finally {
                    decrementActive()
                }
            }
        }
    }

    /**
     * Runs each item started by the worker; results go through completeDownload, so both the
     * callback and kuruState or filterState are updated.
     */
    private fun runDownloadTask(item: DownloadItem) {
        when (item.status) {
            SealedState.Active -> {
                StickerAssetLoader().downloadAndExtract(
                        item.url,
                        item.localPath,
                        item.password,
                        item.isKuru
                )
                        .doOnSuccess {
                            val sticker = item.payload?.provide()
                            applyDownloadedSticker(sticker)
                        }.subscribe(
                                {
                                    // first is the success flag and second the missing asset ids,
                                    // turned into strings for the callback.
                                    completeDownload(it.first, item, it.second.map { id -> id.toString() })
                                    decrementActive()
                                },
                                {
                                    // An error from the download stream is reported the same way
                                    // as a false result.
                                    completeDownload(false, item, listOf())
                                    decrementActive()
                                }
                        )
            }
            else -> {
                try {
                    val result = ZipDownloader2.downloadAndUnzip(
                            item.url,
                            item.localPath,
                            item.password,
                            item.isKuru
                    )
                    if (result) {
                        val sticker = item.payload?.provide()
                        applyDownloadedSticker(sticker)
                    }
                    // The zip path never reports missing assets, so an empty list is passed even
                    // on success.
                    completeDownload(result, item, listOf())
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Does what failDownload does, posted in the same way.
                    doOnPost {
                        item.callback?.onDownloadFailed(emptyList<String>())
                        setItemStatus(item, false)
                    }
                } finally {
                    decrementActive()
                }
            }
        }
    }

    /**
     * Pending items are dropped when the state becomes IDLE, before the new state is stored; the
     * worker reads contentUiState on each pass to choose which queue goes first.
     */
    fun updateContentUiState(contentUIState: PlaybackState2) {
        if (PlaybackState2.IDLE == contentUIState)
            clearPending()
        contentUiState = contentUIState
    }

    /**
     * Writing false lets the next startWorker start a new worker even while an earlier one is
     * still looping.
     */
    fun setWorkerRunning(isRunning: Boolean) {
        running = isRunning
    }

    fun enqueueDownload(item: Any, callback: AssetLoadCallback) {
        val downloadItem = when (item) {
            is StyleStickerModel -> createKuruItem(item, callback)
            is SodaFilterListModel -> createFilterItem(item, callback)
            else -> return
        }
        // Starts at once on the large executor, outside the queues and the pending stack, without
        // waiting for the three-task limit but counted as active while it runs; other item types
        // are ignored.
        incrementActive()
        ThreadPools2.contentDownloadLargeExecutor.execute { startDownload(downloadItem) }
    }

    /**
     * Items are kept only while a worker runs, and all are built without a callback; drainQueues
     * never starts a pending entry itself, only the equal item it finds in a queue.
     */
    fun pushPending(item: Any) {
        if (running) {
            when (item) {
                is StyleItem -> pendingStack.addItem(createStyleItem(item))
                is StyleStickerModel -> pendingStack.addItem(createKuruItem(item, null))
                is SodaFilterListModel -> pendingStack.addItem(createFilterItem(item, null))
            }
        }
    }

    /**
     * Skips an item equal to one already stacked, so pushing it again does not move it to the top.
     */
    private fun Stack<DownloadItem>.addItem(item: DownloadItem) {
        if (!contains(item))
            push(item)
    }

    /**
     * The trailing lambda gives back the source model, which the download task hands to
     * applyDownloadedSticker after a successful download.
     */
    private fun createFilterItem(
        item: SodaFilterListModel,
        completion: AssetLoadCallback?
    ) = DownloadItem(
            item.downloadUrl,
            item.downloadLocalPath,
            item.password,
            SealedState.Idle,
            completion
    ) { item }

    /**
     * Uses the zip path as url, the style id tag as local folder and buildSodaKey as password,
     * with status Active and isKuru true.
     */
    private fun createKuruItem(
        item: StyleStickerModel,
        completion: AssetLoadCallback?
    ) = DownloadItem(
            item.getZipPath(),
            item.getStyleIdTag(),
            item.buildSodaKey(),
            SealedState.Active,
            completion,
            true
    ) { item }

    private fun createStyleItem(item: StyleItem) = DownloadItem(
            item.downloadFilePath,
            item.localPath,
            item.password,
            SealedState.Active,
            callback = null,
            isKuru = true
    ) { item }

    /**
     * Nothing downloads until startWorker runs; an item equal to one already queued is ignored, so
     * the first one and its callback are kept.
     */
    @Synchronized
    fun enqueueFilterModel(item: SodaFilterListModel, callback: AssetLoadCallback) {
        createFilterItem(item, callback)
                .run {
                    if (filterQueue.contains(this))
                        return@run
                    else
                        filterQueue.add(this)
                }
    }

    /**
     * Same as enqueueFilterModel, for the kuru queue.
     */
    @Synchronized
    fun enqueueKuruItem(item: StyleStickerModel, callback: AssetLoadCallback) {
        createKuruItem(item, callback)
                .run {
                    if (kuruQueue.contains(this))
                        return@run
                    else
                        kuruQueue.add(this)
                }
    }

    /**
     * Runs outside the queues and never changes activeTasks.
     */
    fun fetchAssetIds(item: StyleStickerModel, callback: AssetLoadCallback) {
        ThreadPools2.contentDownloadLargeExecutor.execute { fetchAssetList(item, callback) }
    }

    @Synchronized
    fun startWorker() {
        // Check and set happen under the lock, so concurrent calls start only one worker; a call
        // while a worker runs is ignored.
        when (running) {
            true -> return
            false -> running = true
        }
        ThreadPools2.contentDownloadExecuteExecutor.execute(DownloadQueueWorker())
    }

    /**
     * The loop never sleeps: at the limit of three it goes straight back to hasQueuedItems and
     * checks again.
     */
    class DownloadQueueWorker : Runnable {
        override fun run() {
            // Ends once both queues are empty; hasQueuedItems then resets running so the next
            // startWorker call starts a new worker.
            while (hasQueuedItems()) {
                // at most three downloads run at the same time
                if (activeTasks >= 3) continue
                try {
                    // Active takes kuru items first and ignores the pending stack; Paused prefers
                    // pending items and takes kuru first; Idle prefers pending items and takes
                    // filters first.
                    when (contentUiState) {
                        is PlaybackState2.Active -> drainQueues(null, kuruQueue, filterQueue)
                        is PlaybackState2.Paused -> drainQueues(pendingStack, kuruQueue, filterQueue)
                        is PlaybackState2.Idle -> drainQueues(pendingStack, filterQueue, kuruQueue)
                    }
                } catch (e: Exception) {
                    // An exception from one pass is printed, and the loop continues.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Posts the block to the main thread, where the LiveData values are set and the callbacks run.
     */
    private fun doOnPost(block: () -> Unit) {
        HandlerUtils.post { block() }
    }
}
