/*
 * Decides which stored sticker assets need downloading and runs those downloads on the supplied
 * scheduler. Auto-download checks look up each id in the container and pass eligible assets to
 * downloadIfNeeded, which compares the record's status and version before calling queueDownload.
 * queueDownload marks the record DOWNLOADING and builds a ScpAssetDownloaderTask. The container's
 * records are shared state that later checks read.
 */
package com.fendezo.common.scp.downloader

import com.fendezo.common.scp.ScpAssetContainer
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.StickerDownloadType
import com.fendezo.common.scp.model.StickerReadyStatus
import java.io.File
import java.util.concurrent.Callable
import unnamed.ScpAssetPopulator as AssetPopulater
import unnamed.CancellationFlag
import unnamed.DisposableQueue
import unnamed.DownloadClient
import unnamed.DownloadEventListener
import unnamed.StickerAssetParams as DownloadParam
import unnamed.DownloadParamCreator
import com.linecorp.sodacam.android.utils.FileUtils
import unnamed.ProcessCallback
import unnamed.ScpAssetRecord
import unnamed.SimpleProcessCallback
import io.reactivex.Observable as bi3
import io.reactivex.disposables.CompositeDisposable as lo0
import io.reactivex.Scheduler as qi4

class ScpDownloadManager(
	private val container: ScpAssetContainer,
	private val downloadClientGetter: Callable<*>,
	private val downloadScheduler: qi4,
	private val eventListener: DownloadEventListener
) {

	private val disposableQueue = DisposableQueue()
	private val compositeDisposable = lo0()

	private fun downloadIfNeeded(
		model: ScpAssetModel,
		downloadParam: DownloadParam,
		populater: AssetPopulater,
		onComplete: ((Long) -> Unit)? = null
	) {
		var asset = container.getAssetRecord(model)
		if (asset.readyStatus.ready()) {
			// A ready asset with a different version is outdated: drop its files and mark it for re-download
			if ((model.version.toLong() != asset.version)) {
				eventListener.onAssetUpdated(model)
				// Example: a ready record at version 3 and a model at version 5 fire the update
				// event, delete the download directory, store version 5 and the current time, then
				// fall through to the checks below instead of returning.
				resetAssetState(downloadParam.downloadDirectory, asset, model.version.toLong(), System.currentTimeMillis())
			} else {
				return
			}
		}
		// Manual-type assets still in their initial status are left for an explicit queueDownload
		// call.
		if (StickerDownloadType.findByName(model.downloadType).isManual && asset.readyStatus.isInitial()) {
			return
		}
		// queueDownload sets DOWNLOADING before its task runs, so this check keeps a second task
		// from being queued for the same record.
		if (asset.readyStatus.downloading()) {
			return
		}
		if (asset.readyStatus == StickerReadyStatus.DELETED) {
			return
		}
		queueDownload(model, downloadParam, populater, onComplete)
	}

	private fun resetAssetState(file: File, record: ScpAssetRecord, version: Long, time: Long) {
		FileUtils.deleteRecursively(file)
		// Version and time are set before updateReadyStatus so that call stores them along with
		// the new status.
		record.version = version
		record.modifiedTime = time
		container.updateReadyStatus(record, StickerReadyStatus.FAILED_OR_UPDATED)
	}

	fun checkAssetsAutoDownload(
		stickerIds: List<Long>,
		scpDownloadParamCreator: DownloadParamCreator,
		autoDownloadList: List<Long>,
		onComplete: ((Long) -> Unit)?
	): bi3<ScpAssetModel> {
		return bi3
			.fromIterable(stickerIds)
			.filter {
				// Ids equal to the EMPTY model's id or -1 are dropped before any lookup.
				it != ScpAssetModel.default.id && it != -1L
			}
			.filter {
				// The listener's auto-download setting is read once per id.
				eventListener.isAutoDownloadEnabled()
			}
			.flatMap {
				container.findAsset(it).toObservable()
			}
			.filter {
				// An asset qualifies if its type is auto or its id appears in autoDownloadList,
				// even if its type is not auto.
				StickerDownloadType.findByName(it.downloadType).isAuto || autoDownloadList.any { it2 -> it2 == it.id }
			}
			.doOnNext {
				downloadIfNeeded(it, scpDownloadParamCreator.createDownloadItem(it), scpDownloadParamCreator.createPopulator(it), onComplete)
			}
	}

	fun createDownloaderTask(
		asset: ScpAssetModel,
		downloadParam: DownloadParam,
		populater: AssetPopulater,
		processCallback: ProcessCallback
	): ScpAssetDownloaderTask {
		// The getter's result must be a DownloadClient for this cast to succeed. Unlike
		// queueDownload, this method neither changes the record's status nor schedules the task.
		val downloadClient = DownloadClientAdapter(downloadClientGetter.call() as DownloadClient)
		val cancelFlag = CancellationFlag()
		val record = container.getAssetRecord(asset)
		return ScpAssetDownloaderTask(
			downloadParam = downloadParam,
			client = downloadClient,
			cancellationFlag = cancelFlag,
			asset = asset,
			scpAsset = record,
			processCallback = processCallback,
			populater = populater,
			container = container)
	}

	fun queueDownload(
		asset: ScpAssetModel,
		downloadParam: DownloadParam,
		populater: AssetPopulater,
		onComplete: ((Long) -> Unit)? = null,
		onError: ((Throwable) -> Unit)? = null
	) {

		val downloadClient = DownloadClientAdapter(downloadClientGetter.call() as DownloadClient)
		val cancelFlag = CancellationFlag()
		val record = container.getAssetRecord(asset)
		// DOWNLOADING is set right away, before the task is scheduled, so downloadIfNeeded calls
		// made in the meantime return.
		container.updateReadyStatus(record, StickerReadyStatus.DOWNLOADING)
		val completionListener = DownloadCompletionListener(onComplete, onError)
		val disposable = bi3
                .just(
                        ScpAssetDownloaderTask(
                                downloadParam = downloadParam,
                                client = downloadClient,
                                cancellationFlag = cancelFlag,
                                asset = asset,
                                scpAsset = record,
                                processCallback = completionListener,
                                populater = populater,
                                container = container
						)
                )
                .flatMap {
                        // A task whose shouldDownload() is false is not passed on.
                        if (!it.shouldDownload())
                                bi3.empty()
                        else
                                bi3.just(it)
                }
				.subscribeOn(downloadScheduler)
				.doOnNext {
					it.updateStatus(StickerReadyStatus.READY)
				}
				.subscribe({}, {
					// When onError is null, the error is only printed.
					it.printStackTrace()
					onError?.invoke(it)
				})
		compositeDisposable.add(disposable)
	}

	/**
	 * Forwards only the completed asset's id, so a null callback makes completion do nothing.
	 */
	class DownloadCompletionListener(
		private val onComplete: ((Long) -> Unit)?,
		private val onError: ((Throwable) -> Unit)? = null
	) :
	   	SimpleProcessCallback() {
		override fun onComplete(asset: ScpAssetModel) {
			onComplete?.invoke(asset.id)
		}

		/** A failed download (the task catches it) reaches the caller's onError too. */
		override fun onError(asset: ScpAssetModel, error: Throwable) {
			onError?.invoke(error)
		}
	}
}
