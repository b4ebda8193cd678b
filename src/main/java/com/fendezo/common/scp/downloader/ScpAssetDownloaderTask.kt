package com.fendezo.common.scp.downloader

import com.fendezo.common.scp.ScpAssetContainer
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.StickerReadyStatus
import com.linecorp.sodacam.android.infra.serverapi.ZipUtils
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
    }
}
