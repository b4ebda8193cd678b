package com.fendezo.common.scp.downloader

import com.fendezo.common.scp.ScpAssetContainer
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.StickerReadyStatus
import com.linecorp.sodacam.android.infra.serverapi.ZipUtils
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import unnamed.CancellationFlag
import unnamed.ProcessCallback
import unnamed.ScpAssetPopulator
import unnamed.ScpAssetRecord
import unnamed.StickerAssetParams
import java.io.File

/**
 * One asset's download: fetches its zip (the fallback URL when the first fails), unpacks it into
 * the download directory and hands the JSON file to the populater. A failure marks the record
 * FAILED_OR_UPDATED and is reported to the callback.
 */
class ScpAssetDownloaderTask(
    private val downloadParam: StickerAssetParams,
    private val client: DownloadClientAdapter,
    private val cancellationFlag: CancellationFlag,
    private val asset: ScpAssetModel,
    private val scpAsset: ScpAssetRecord,
    private val processCallback: ProcessCallback,
    private val populater: ScpAssetPopulator,
    private val container: ScpAssetContainer
) {
    private val statusSubject = BehaviorSubject.createDefault(scpAsset.readyStatus)

    /**
     * Runs the download unless it was cancelled; true when the asset's files are in place, so the
     * caller may mark it READY (guess: the check and the download are one step, as the template
     * task's execute()).
     */
    fun shouldDownload(): Boolean {
        if (cancellationFlag.get()) {
            return false
        }
        val zipFile = File(downloadParam.downloadDirectory.parentFile, "${downloadParam.orderId}.zip")
        return try {
            try {
                client.download(downloadParam.downloadUrl, zipFile, cancellationFlag)
            } catch (e: Exception) {
                if (downloadParam.downloadFallbackUrl.isEmpty()) throw e
                client.download(downloadParam.downloadFallbackUrl, zipFile, cancellationFlag)
            }
            if (!ZipUtils.unzip(zipFile.absolutePath, downloadParam.downloadDirectory.absolutePath, "")) {
                throw IllegalStateException("unzip failed: ${zipFile.absolutePath}")
            }
            populater.populate(asset, downloadParam.jsonFile)
            processCallback.onComplete(asset)
            true
        } catch (e: Exception) {
            updateStatus(StickerReadyStatus.FAILED_OR_UPDATED)
            processCallback.onError(asset, e)
            false
        } finally {
            zipFile.delete()
        }
    }

    fun updateStatus(status: StickerReadyStatus) {
        container.updateReadyStatus(scpAsset, status)
        statusSubject.onNext(status)
    }

    /**
     * Marks the asset DOWNLOADING and runs the download on the io scheduler; a downloaded asset
     * becomes READY_EXCLUDED_IN_MY (guess: fetched for a style or sticker, not chosen for the
     * user's own list), which is what the style and sticker downloaders wait for.
     */
    fun start() {
        updateStatus(StickerReadyStatus.DOWNLOADING)
        Schedulers.io().scheduleDirect {
            if (shouldDownload()) {
                updateStatus(StickerReadyStatus.READY_EXCLUDED_IN_MY)
            }
        }
    }

    /** Completes once the asset reaches this status, and fails if its download fails first. */
    fun waitUntil(status: StickerReadyStatus): Completable = statusSubject
        .filter { it == status || it.isFailed() }
        .firstOrError()
        .flatMapCompletable {
            if (it == status) Completable.complete()
            else Completable.error(IllegalStateException("asset ${asset.id} download failed"))
        }
}
