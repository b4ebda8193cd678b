/*
 * Decides whether a template's files must be fetched, and if so, downloads them in the background.
 * processTemplate compares the template's stored status and version in the container with the
 * incoming model. It then calls queueDownload only when the template is not ready, not
 * manual-and-initial, not downloading and not deleted. queueDownload sets the status to
 * DOWNLOADING on the caller's thread before it schedules a ScpTemplateDownloaderTask on
 * downloadScheduler, so a repeated processTemplate call for the same template returns early. The
 * status becomes READY only after the task's execute() reports success.
 */
package com.fendezo.common.scp.downloader

import com.fendezo.common.scp.ScpAssetContainer
import com.fendezo.common.scp.ScpTemplateContainer
import com.fendezo.common.scp.model.ScpTemplateModel
import com.fendezo.common.scp.model.StickerDownloadType
import com.fendezo.common.scp.model.StickerReadyStatus
import java.io.File
import java.util.concurrent.Callable
import unnamed.CancellationFlag
import io.reactivex.disposables.CompositeDisposable as DisposableGroup
import unnamed.DisposableQueue
import unnamed.DownloadClient
import unnamed.DownloadCounter
import unnamed.DownloadEventListener
import unnamed.DownloadParamCreator
import com.linecorp.sodacam.android.utils.FileUtils
import io.reactivex.Observable as ObservableStream
import unnamed.ScpTemplateStatus
import unnamed.TaskScheduler
import unnamed.TemplateInfo as TemplateDownloadParam
import unnamed.TemplateLoader

class ScpTemplateDownloadManager(
    internal val container: ScpTemplateContainer,
    private val downloadClientGetter: Callable<out DownloadClient>,
    private val downloadScheduler: TaskScheduler,
    internal val eventListener: DownloadEventListener,
    private val assetContainer: ScpAssetContainer,
    private val downloadManager: ScpDownloadManager
) {

    private val activeTasks = DisposableQueue()
    /**
     * Holds every subscription that queueDownload creates.
     */
    private val disposables = DisposableGroup()

    internal fun processTemplate(
        model: ScpTemplateModel,
        templateDownloadParam: TemplateDownloadParam,
        assetDownloadParamCreator: DownloadParamCreator,
        populater: TemplateLoader
    ) {
        val templateStatus = container.getOrCreateStatus(model)
        // A ready template whose stored version matches needs no work. For example, stored 3 and
        // model 3 returns here, while stored 3 and model 4 deletes the old files, marks the
        // template FAILED_OR_UPDATED and falls through to the checks below.
        if (templateStatus.status.ready()) {
            if (model.version() == templateStatus.version) {
                return
            }
            eventListener.onTemplateOutdated(model)
            clearFailedDownload(
                templateDownloadParam.directory,
                templateStatus,
                model.version(),
                System.currentTimeMillis()
            )
        }

        // Templates whose download type is manual are not queued from here while their status is
        // still initial.
        if (StickerDownloadType.findByName(model.downloadType).isManual && templateStatus.status.isInitial()) {
            return
        }
        // This guard relies on queueDownload setting DOWNLOADING before scheduling, which keeps a
        // second task from starting for the same template.
        if (templateStatus.status.downloading()) {
            return
        }
        if (templateStatus.status == StickerReadyStatus.DELETED) {
            return
        }

        queueDownload(model, templateDownloadParam, assetDownloadParamCreator, populater)
    }

    // Removes the stored files and records the new version as needing a download.
    private fun clearFailedDownload(file: File, templateStatus: ScpTemplateStatus, version: Long, time: Long) {
        // The file deleted here is the template's download directory, as passed in by
        // processTemplate.
        FileUtils.deleteRecursively(file)
        // The new version is recorded before any download starts. Because the status is no longer
        // ready, the version check above is skipped until a later download succeeds.
        templateStatus.version = version
        templateStatus.downloadTime = time
        container.updateStatus(templateStatus, StickerReadyStatus.FAILED_OR_UPDATED)
    }

    fun queueDownload(
        template: ScpTemplateModel,
        templateDownloadParam: TemplateDownloadParam,
        assetDownloadParamCreator: DownloadParamCreator,
        populater: TemplateLoader,
        onError: ((Throwable) -> Unit)? = null
    ) {

        // Each call gets a fresh client, together with its own FileDownloader and
        // CancellationFlag.
        val downloadClient = downloadClientGetter.call()
        val fileDownloader = FileDownloader(downloadClient)
        val cancellationFlag = CancellationFlag()
        val templateStatus = container.getOrCreateStatus(template)
        // The status is updated synchronously, before the task runs on the scheduler.
        container.updateStatus(templateStatus, StickerReadyStatus.DOWNLOADING)

        val counter = DownloadCounter()

        val task = ScpTemplateDownloaderTask(
            templateDownloadParam,
            assetDownloadParamCreator,
            fileDownloader,
            cancellationFlag,
            template,
            templateStatus,
            counter,
            populater,
            container,
            assetContainer,
            downloadManager
        )

        val disposable = ObservableStream.just(task)
            // The task is marked ready only when execute() reports success.
            .flatMap {
                // A false result yields an empty stream, so changeStatus is never called and the
                // status stays as the task left it.
                if (!it.execute()) {
                    ObservableStream.empty<ScpTemplateDownloaderTask>()
                } else {
                    ObservableStream.just(it)
                }
            }
            .subscribeOn(downloadScheduler)
            .flatMapSingle { it.changeStatus(StickerReadyStatus.READY) }
            .subscribe({}, { e ->
                e.printStackTrace()
                // Errors thrown by execute or changeStatus are printed, the template is marked
                // FAILED_OR_UPDATED, and the error is then passed to onError, if one was given.
                container.updateStatus(templateStatus, StickerReadyStatus.FAILED_OR_UPDATED)
                onError?.invoke(e)
            })
        disposables.add(disposable)
    }
}
