/*
 * Runs one template's download on the calling thread. execute fetches the archive into a zip
 * beside the template directory, unzips it, and fetches the JSON separately if the archive lacked
 * it. It then walks the asset references, downloading each asset that is not ready before the
 * template is loaded. downloadAsset blocks on a task from the download manager and turns its
 * failure into an exception that execute catches. changeStatus writes a status only when its
 * Single is subscribed.
 */
package com.fendezo.common.scp.downloader

import com.fendezo.common.scp.ScpAssetContainer
import com.fendezo.common.scp.ScpTemplateContainer
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.ScpTemplateModel
import com.fendezo.common.scp.model.StickerReadyStatus
import com.linecorp.sodacam.android.infra.serverapi.ZipUtils
import io.reactivex.Single
import unnamed.CancellationFlag
import unnamed.DownloadCounter
import unnamed.DownloadParamCreator
import unnamed.ScpTemplateStatus
import unnamed.SimpleProcessCallback
import unnamed.TemplateInfo
import unnamed.TemplateLoader
import java.io.File

/**
 * One template's download: fetches and unpacks its archive, downloads the assets its JSON refers
 * to that are not ready yet (counting them; those the store lacks are recorded as missing), then
 * loads the template. A failure marks the template
 * FAILED_OR_UPDATED.
 */
class ScpTemplateDownloaderTask(
    private val templateDownloadParam: TemplateInfo,
    private val assetDownloadParamCreator: DownloadParamCreator,
    private val fileDownloader: FileDownloader,
    private val cancellationFlag: CancellationFlag,
    private val template: ScpTemplateModel,
    private val templateStatus: ScpTemplateStatus,
    private val counter: DownloadCounter,
    private val populater: TemplateLoader,
    private val container: ScpTemplateContainer,
    private val assetContainer: ScpAssetContainer,
    private val downloadManager: ScpDownloadManager
) {

    /** True when the template and all its assets are in place. */
    fun execute(): Boolean {
        // The zip is placed in the parent of the unpack directory, named by the template key, so
        // it stays out of the unpacked files and is deleted in finally.
        val zipFile = File(templateDownloadParam.directory.parentFile, "${templateDownloadParam.key}.zip")
        return try {
            fileDownloader.download(templateDownloadParam.archiveUrl, zipFile, cancellationFlag)
            if (!ZipUtils.unzip(zipFile.absolutePath, templateDownloadParam.directory.absolutePath, "")) {
                throw IllegalStateException("unzip failed: ${zipFile.absolutePath}")
            }
            val jsonFile = templateDownloadParam.jsonFile
            // The JSON is fetched on its own only when the archive didn't contain it.
            if (!jsonFile.exists()) {
                fileDownloader.download(templateDownloadParam.jsonUrl, jsonFile, cancellationFlag)
            }
            val references = populater.readReferences(jsonFile)
            val missingIds = ArrayList<Long>()
            references.forEach { reference ->
                val asset = assetContainer.findAsset(reference.id).blockingGet()
                if (asset == null) {
                    missingIds.add(reference.id)
                    return@forEach
                }
                if (!assetContainer.getAssetRecord(asset).readyStatus.ready()) {
                    downloadAsset(asset)
                }
                // Counts each reference found in the store, whether it was ready already or was
                // just downloaded; missing ones are not counted. Example: three references, one
                // missing, one ready, one downloaded, so the counter rises by 2 and missingIds
                // holds one id.
                counter.incrementAndGet()
            }
            // The template's items that refer to missing assets are left out when it is loaded.
            templateStatus.setMissingIds(missingIds)
            populater.loadTemplate(template, jsonFile)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including one rethrown from downloadAsset, marks the template
            // FAILED_OR_UPDATED and returns false; assets downloaded before the failure keep their
            // own status.
            container.updateStatus(templateStatus, StickerReadyStatus.FAILED_OR_UPDATED)
            false
        } finally {
            zipFile.delete()
        }
    }

    private fun downloadAsset(asset: ScpAssetModel) {
        // Holds the error the callback reports, so the real cause can be rethrown instead of a
        // generic one.
        var error: Throwable? = null
        val task = downloadManager.createDownloaderTask(
            asset,
            assetDownloadParamCreator.createDownloadItem(asset),
            assetDownloadParamCreator.createPopulator(asset),
            object : SimpleProcessCallback() {
                override fun onError(asset: ScpAssetModel, error2: Throwable) {
                    error = error2
                }
            })
        // shouldDownload runs on this thread rather than through start. When it returns false
        // because the flag was cancelled, onError is not called and error stays null, so the
        // IllegalStateException is thrown instead.
        if (!task.shouldDownload()) {
            throw error ?: IllegalStateException("asset ${asset.id} not downloaded")
        }
        // A download made for a template sets the asset to READY, not the READY_EXCLUDED_IN_MY
        // that start sets.
        task.updateStatus(StickerReadyStatus.READY)
    }

    /**
     * fromCallable defers the write until subscription, and each subscription writes the status
     * again.
     */
    fun changeStatus(status: StickerReadyStatus): Single<ScpTemplateStatus> = Single.fromCallable {
        container.updateStatus(templateStatus, status)
        templateStatus
    }
}
