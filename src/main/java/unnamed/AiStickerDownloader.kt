package unnamed

import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.StickerReadyStatus
import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.sodacam.android.scp.CommonScpAssetHelper
import io.reactivex.Single
import java.io.File

/**
 * The AI face editor's sticker downloads: the app's SCP download manager fetches each asset into
 * the common asset directory (CommonScpAssetHelper), and the ready status is kept in the app's
 * sticker asset container, which the list items read.
 */
class AiStickerDownloader(private val manager: SettingsHolder) {

    interface Listener {
        fun onDownloaded(asset: ScpAssetModel, sticker: DownloadedSticker?)

        fun onFail(asset: ScpAssetModel, throwable: Throwable)
    }

    /**
     * Downloads the asset's files (DOWNLOADING, then READY or FAILED_OR_UPDATED); the listener
     * hears on the main thread, with the sticker parsed from the asset's JSON when it has one.
     */
    fun download(asset: ScpAssetModel, listener: Listener) {
        var sticker: DownloadedSticker? = null
        var error: Throwable? = null
        val task = manager.downloader().createDownloaderTask(
            asset,
            CommonScpAssetHelper.createDownloadItem(asset),
            object : ScpAssetPopulator {
                override fun populate(asset: ScpAssetModel, jsonFile: File) {
                    sticker = runCatching { jsonFile.bufferedReader().use { CommonScpAssetHelper.parseSticker(it)?.result } }.getOrNull()
                }
            },
            object : SimpleProcessCallback() {
                override fun onError(asset: ScpAssetModel, e: Throwable) {
                    error = e
                }
            }
        )
        task.updateStatus(StickerReadyStatus.DOWNLOADING)
        RxUtils.applySchedulers(Single.fromCallable { task.shouldDownload() }).subscribe({ done ->
            if (done) {
                task.updateStatus(StickerReadyStatus.READY)
                listener.onDownloaded(asset, sticker)
            } else {
                task.updateStatus(StickerReadyStatus.FAILED_OR_UPDATED)
                listener.onFail(asset, error ?: IllegalStateException("asset ${asset.id} download failed"))
            }
        }, {
            task.updateStatus(StickerReadyStatus.FAILED_OR_UPDATED)
            listener.onFail(asset, it)
        })
    }

    /**
     * Downloads the stored assets of these ids that are not ready yet, while auto-download is
     * allowed. onDone gets each id once the downloader is through with it, whatever the outcome.
     */
    fun autoDownload(ids: List<Long>, onDone: (Long) -> Unit) {
        RxUtils.applySchedulers(manager.assetRepository().getLocalAssets(ids)).subscribe({ assets ->
            ids.filter { id -> assets.none { it.id == id } }.forEach(onDone)
            assets.forEach { asset ->
                val status = manager.assetRepository().getStickerStatus(asset).readyStatus
                if (status.ready() || status.downloading() || !manager.eventListener.isAutoDownloadEnabled()) {
                    onDone(asset.id)
                } else {
                    download(asset, object : Listener {
                        override fun onDownloaded(asset: ScpAssetModel, sticker: DownloadedSticker?) = onDone(asset.id)

                        override fun onFail(asset: ScpAssetModel, throwable: Throwable) = onDone(asset.id)
                    })
                }
            }
        }, { ids.forEach(onDone) })
    }

    /**
     * The user applied the asset: one that was downloaded for another screen (READY_EXCLUDED_IN_MY)
     * now counts as the user's own, READY. The container keeps the status by asset id.
     */
    fun markApplied(task: ScpTask) {
        if (task.readyStatus != StickerReadyStatus.READY_EXCLUDED_IN_MY) {
            return
        }
        val container = manager.assetRepository()
        val policy = container.findStickerStatus(AssetInfo(task.id, 0)) ?: return
        container.updateReadyStatus(container.getAssetRecord(policy.model), StickerReadyStatus.READY)
    }
}
