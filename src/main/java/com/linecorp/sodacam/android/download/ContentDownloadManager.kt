/*
 * Runs sticker and filter downloads in the background and reports results to per-item callbacks on
 * the main thread. Queued requests sit in two FIFO lists, assetQueue for stickers and filterQueue
 * for filters. A single DownloadLoop on the worker executor drains them, allowing at most three
 * active downloads, and lets contentUIState decide which list goes first. While a tab is shown,
 * pushPending records items to pull forward, so what the user looks at downloads earlier. Manual
 * requests and asset checks skip the queues and run at once on a separate executor.
 */
package com.linecorp.sodacam.android.download

import androidx.lifecycle.MutableLiveData
import com.naver.gfpsdk.internal.util.CollectionUtils
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.kuru.sticker.DownloadedStickerModel
import unnamed.DownloadItem
import unnamed.DownloadedStickerStore
import unnamed.FilterDownloader
import unnamed.HandlerUtils as MainThread
import unnamed.StickerItem
import unnamed.StickerListItem
import unnamed.ThreadPools
import java.io.File
import java.util.Stack
import com.linecorp.sodacam.android.filter.adapter.model.DownloadCallback

object ContentDownloadManager {

    /**
     * Incremented when a queued or manual download starts and decremented when it ends; DownloadLoop
     * reads it to cap concurrent work at three.
     */
    var activeCount = 0
        private set
    /**
     * Set by startWorker and cleared when DownloadLoop exits, so only one loop runs at a time and
     * pushPending stays inactive while no loop runs.
     */
    private var workerStarted = false

    /**
     * Queued sticker downloads in arrival order, deduplicated by DownloadItem equality;
     * DownloadLoop removes each entry as it starts.
     */
    private val assetQueue = ArrayList<DownloadItem>()
    private val filterQueue = ArrayList<DownloadItem>()
    /**
     * Items to pull forward, last pushed first; it is consulted only in the StickerTab and
     * FilterTab states.
     */
    private val pendingStack = Stack<DownloadItem>()

    /**
     * Written only on the main thread, through posted callbacks, as LiveData requires; the value
     * is true after a successful queued download of that type and false after a failure.
     */
    val assetLoadingState = MutableLiveData<Boolean>()
    val filterLoadingState = MutableLiveData<Boolean>()
    private var contentUIState: ContentUIState = ContentUIState.DEFAULT

    fun setWorkerStarted(started: Boolean) {
        workerStarted = started
    }

    /**
     * Returns whether either queue holds items; when both are empty it clears the worker flag in
     * the same step, so startWorker can launch a fresh loop when new items arrive.
     */
    @Synchronized
    private fun hasQueuedItems(): Boolean {
        val hasItems = assetQueue.isNotEmpty() || filterQueue.isNotEmpty()
        if (!hasItems) workerStarted = false
        return hasItems
    }

    /**
     * Returning to DEFAULT drops all pending priorities, so stale tab requests cannot reorder
     * later work.
     */
    fun setContentUIState(contentUIState: ContentUIState) {
        if (ContentUIState.DEFAULT == contentUIState) clearPendingStack()
        this.contentUIState = contentUIState
    }

    private fun clearPendingStack() {
        pendingStack.clear()
    }

    /**
     * The store is updated only when the model built from the unzipped folder yields a sticker;
     * otherwise nothing is recorded.
     */
    private fun saveDownloadedSticker(sticker: StickerItem) {
        val downloadedSticker = DownloadedStickerModel(sticker.stickerId)
            .setFolderPathAndLoadJson(sticker.localPath)
            .downloadedSticker

        if (null != downloadedSticker) {
            DownloadedStickerStore.run {
                add(downloadedSticker)
                notifyAdded(downloadedSticker)
            }
        }
    }

    @Synchronized
    fun incrementActiveCount() {
        activeCount++
    }

    @Synchronized
    fun decrementActiveCount() {
        activeCount--
    }

    @Synchronized
    fun enqueueAsset(item: StickerItem, callback: DownloadCallback) {
        // The return inside the inline also-lambda leaves enqueueAsset itself, so a duplicate is
        // never added twice.
        DownloadItem(item.downloadUrl, item.localPath, item.password, ContentType.Sticker, callback, true) { item }
            .also { if (assetQueue.contains(it)) return }
            .also { assetQueue.add(it) }
    }

    /**
     * Only StickerItem and SodaFilterListModel are accepted; any other type returns without
     * calling the callback.
     */
    fun enqueueManual(item: Any, callback: DownloadCallback) {
        val downloadItem: DownloadItem = when (item) {
            is StickerItem  -> DownloadItem(item.downloadUrl, item.localPath, item.password, ContentType.Sticker, callback, true)
            is SodaFilterListModel       -> DownloadItem(item.downloadUrl, item.downloadLocalPath, item.password, ContentType.Filter, callback)
            else                  -> return
        }

        incrementActiveCount()
        ThreadPools.manualExecutor.execute {
            // 매뉴얼 다운로드는 큐를 거치지 않고 즉시 실행
            if (downloadItem.type == ContentType.Sticker) {
                StyleDownloader()
                    .downloadFileAndUnZip(
                        downloadItem.downloadUrl,
                        downloadItem.localPath,
                        downloadItem.password,
                        downloadItem.flag
                    )
                    .k { result -> if (item is StickerItem) saveDownloadedSticker(item) }
                    .G(
                        { pair ->
                            if (pair.first) MainThread.post { downloadItem.callback?.onSuccess(pair.second) }
                            else MainThread.post { notifyFailure(downloadItem) }
                            decrementActiveCount()
                        },
                        {
                            MainThread.post { notifyFailure(downloadItem) }
                            decrementActiveCount()
                        }
                    )
            } else {
                try {
                    // A false result becomes a failure callback, and a thrown exception becomes
                    // notifyError, which also calls onFailure.
                    if (FilterDownloader.download(downloadItem.downloadUrl, downloadItem.localPath, downloadItem.password, downloadItem.flag))
                        MainThread.post { notifySuccess(downloadItem) }
                    else
                        MainThread.post { notifyFailure(downloadItem) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    MainThread.post { notifyError(downloadItem) }
                } finally {
                    // The finally block runs on success, failure and exception alike.
                    decrementActiveCount()
                }
            }
        }
    }

    @Synchronized
    fun enqueueFilter(item: SodaFilterListModel, callback: DownloadCallback) {
        DownloadItem(item.downloadUrl, item.downloadLocalPath, item.password, ContentType.Filter, callback)
            .also { if (filterQueue.contains(it)) return }
            .also { filterQueue.add(it) }
    }

    fun pushPending(item: Any) {
        // Requests made while no loop is running are ignored, not stored for later.
        if (!workerStarted) return

        val downloadItem: DownloadItem = when (item) {
            is StickerListItem -> DownloadItem(item.downloadUrl, item.localPath, item.password, ContentType.Sticker, null, true)
            is StickerItem -> DownloadItem(item.downloadUrl, item.localPath, item.password, ContentType.Sticker, null, true)
            is SodaFilterListModel -> DownloadItem(item.downloadUrl, item.downloadLocalPath, item.password, ContentType.Filter, null)
            else -> return
        }

        // Repeated taps on the same item keep one entry, so it is not popped and matched twice.
        if (pendingStack.contains(downloadItem))
            return
        pendingStack.push(downloadItem)
    }

    /**
     * Runs immediately on the manual executor and always ends in onSuccess, even when the check
     * fails.
     */
    fun downloadAssets(item: StickerItem, callback: DownloadCallback) {
        // 큐 대기 없이 즉시 실행
        ThreadPools.manualExecutor.execute {
            StyleDownloader()
                .downloadAssets2(File(item.localPath))
                .G(
                    { missing ->
                        MainThread.post { callback.onSuccess(missing) }
                    },
                    {
                        // On failure, the callback receives the item's declared asset ids, or an
                        // empty list when assetInfo or its ids are null.
                        MainThread.post { callback.onSuccess(item.assetInfo?.assetIds ?: emptyList()) }
                    }
                )
        }
    }

    @Synchronized
    fun startWorker() {
        // The flag is checked and set before the loop is submitted, so repeated calls while a loop
        // runs do nothing.
        if (workerStarted) return
        workerStarted = true

        ThreadPools.workerExecutor.execute(DownloadLoop())
    }

    /**
     * Starts at most one download per call. Example: in StickerTab with assetQueue [A,B,C] and C
     * on top of pendingStack, C is popped, found at index 2, started and removed, leaving [A,B].
     * If the popped item is not in the queue, it is discarded and nothing starts on that pass. The
     * secondary list is served only once the primary list is empty.
     */
    @Synchronized
    private fun processNextItem(
        priorityQueue: Stack<DownloadItem>?,
        primaryQueue: ArrayList<DownloadItem>,
        secondaryQueue: ArrayList<DownloadItem>
    ) {
        if (primaryQueue.isNotEmpty()) {
            // priorityQueue 가 null 이거나 비어있으면 primaryQueue 첫 번째 처리
            if (priorityQueue.isNullOrEmpty()) {
                primaryQueue[0].run {
                    startItemDownload(this)
                    primaryQueue.removeAt(0)
                }
            } else {
                // Popping consumes the priority even if no queued item matches it.
                val targetPending = priorityQueue.pop()
                primaryQueue
                    .findIndexedItem(targetPending)
                    ?.run {
                        startItemDownload(this)
                        // Removes the queued instance found by equality rather than the popped
                        // one.
                        primaryQueue.remove(this)
                    }
            }
        } else if (secondaryQueue.isNotEmpty()) {
            secondaryQueue[0].run {
                startItemDownload(this)
                secondaryQueue.removeAt(0)
            }
        }
    }

    /**
     * Returns the list's own element equal to target, not target itself, so the caller keeps the
     * queued item with its callback rather than the pending copy, whose callback is null.
     */
    private fun ArrayList<DownloadItem>.findIndexedItem(target: DownloadItem?): DownloadItem? {
        val index = this.indexOf(target)
        return if (index == -1) null else this[index]
    }

    private fun updateLoadingState(item: DownloadItem, isLoading: Boolean) {
        when (item.type) {
            ContentType.Sticker -> assetLoadingState.value = isLoading
            ContentType.Filter -> filterLoadingState.value = isLoading
        }
    }

    /**
     * Both outcomes are posted to the main thread because the callbacks and LiveData writes they
     * lead to expect it.
     */
    private fun notifyResult(success: Boolean, item: DownloadItem, missing: List<Long>) {
        if (success) MainThread.post { completeWithMissingAssets(item, missing) }
        else        MainThread.post { failItem(item) }
    }

    private fun completeWithMissingAssets(item: DownloadItem, missingAssets: List<Long>) {
        item.callback?.onSuccess(missingAssets)
        updateLoadingState(item, true)
    }

    private fun failItem(item: DownloadItem) {
        item.callback?.onFailure()
        updateLoadingState(item, false)
    }

    private fun notifySuccess(item: DownloadItem) {
        item.callback?.onSuccess()
    }

    private fun notifyFailure(item: DownloadItem) {
        item.callback?.onFailure()
    }

    private fun notifyError(item: DownloadItem) {
        item.callback?.onFailure()
    }

    private fun startItemDownload(item: DownloadItem) {
        // The count rises before the task is submitted, so the loop's next cap check already
        // includes this download.
        incrementActiveCount()

        ThreadPools.queueExecutor.execute {
            if (item.type == ContentType.Sticker) {
                // ── 스티커 다운로드 ──
                StyleDownloader()
                    .downloadFileAndUnZip(item.downloadUrl, item.localPath, item.password, item.flag)
                    .k { result -> (item.payload?.provide() as? StickerItem)?.let { saveDownloadedSticker(it) } }
                    .G(
                        { pair ->
                            notifyResult(pair.first, item, pair.second)
                            decrementActiveCount()
                        },
                        {
                            notifyResult(false, item, emptyList())
                            decrementActiveCount()
                        }
                    )
            } else {
                // ── 필터 다운로드 ──
                try {
                    // An exception thrown here skips notifyResult; the catch block reports the
                    // failure instead.
                    val success = FilterDownloader.download(item.downloadUrl, item.localPath, item.password, item.flag)
                    notifyResult(success, item, emptyList())
                } catch (e: Exception) {
                    e.printStackTrace()
                    MainThread.post { failItem(item) }
                } finally {
                    decrementActiveCount()
                }
            }
        }
    }

    /**
     * Loops while either queue has items; each pass that is below the cap and in a handled state
     * starts at most one download.
     */
    private class DownloadLoop : Runnable {
        override fun run() {
            while (hasQueuedItems()) {
                // With three downloads active, the pass is skipped and the condition is checked
                // again immediately.
                if (activeCount >= 3) continue
                try {
                    // Reads the state once, so a state change during a pass cannot switch branches
                    // partway through.
                    val uiState = contentUIState
                    when (uiState) {
                        is ContentUIState.Main -> {
                            processNextItem(null, assetQueue, filterQueue)
                        }

                        is ContentUIState.StickerTab -> {
                            processNextItem(pendingStack, assetQueue, filterQueue)
                        }

                        is ContentUIState.FilterTab -> {
                            processNextItem(pendingStack, filterQueue, assetQueue)
                        }
                    }
                } catch (e: Exception) {
                    // A failing pass is logged and the loop continues, so one bad item does not
                    // stop the worker.
                    e.printStackTrace()
                }
            }
            // hasQueuedItems cleared the flag once both queues were empty, which lets startWorker
            // launch a fresh loop when new items arrive.
        }
    }
}
