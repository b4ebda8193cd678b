/*
 * Downloads a list of content models through the shared ContentModelDownloader and reports start,
 * combined progress, success and failure to one registered DownloadCallback. downloadModels
 * settles the CDN first: it uses the provider's current url when non-empty, otherwise it fetches
 * one and then downloads. Only models that are not ready are downloaded, each on the io scheduler
 * with up to three delayed retries. Their per-model percentages are merged into one overall
 * figure. setDownloadCallback must be called before downloadModels for any of these events to be
 * seen.
 */
package com.linecorp.sodacam.android.edit.sensetime

import androidx.lifecycle.ViewModel
import com.linecorp.kuru.VoidType
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelDownloader
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelManager
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import org.reactivestreams.Publisher
import com.linecorp.sodacam.android.scp.overview.ScpDomainHelper
import unnamed.Logger5 as Logger

/**
 * SenseTime 모델 다운로드 로더
 * Manages downloading and state of SenseTime model files.
 */
class SensetimeModelLoader : ViewModel() {

    companion object

    interface DownloadCallback {
        fun onStartContentModelDownload()
        fun onDownloadingContentModel(progress: Int)
        fun onDownloadSuccessContentModel()
        fun onDownloadErrorContentModel(e: Throwable)
    }

    /**
     * Only one callback is held: setting another replaces it, and while none is set every
     * notification is dropped.
     */
    private var callback: DownloadCallback? = null

    /** 모델 파일 존재 여부 확인 */
    fun areAllModelsExist(models: List<ContentModel>): Boolean {
        // An empty list counts as all models present.
        if (models.isEmpty()) return true
        return models.all { model ->
            ContentModelDownloader.instance.isExistContentModel(model)
        }
    }

    fun isContentModelExist(model: ContentModel): Boolean = areAllModelsExist(listOf(model))

    /** Downloads the one model; a cancel through the canceller disposes the download. */
    fun downloadContentModel(model: ContentModel, canceller: ContentModelManager.Canceller): Disposable {
        val disposable = downloadModels(listOf(model))
        return object : Disposable {
            override fun dispose() {
                canceller.cancel()
                disposable.dispose()
            }

            override fun isDisposed(): Boolean = disposable.isDisposed
        }
    }

    fun setDownloadCallback(callback: DownloadCallback) {
        this.callback = callback
    }

    /** 이전 모델 파일 정리 */
    fun clearOldModels(models: List<ContentModel>) {
        models.forEach { model ->
            ContentModelDownloader.instance.clearOldModel(model)
        }
    }

    /** 모델 다운로드 시작 */
    @Synchronized
    fun downloadModels(models: List<ContentModel>): Disposable {
        // @Synchronized covers only building and subscribing these chains; the downloads
        // themselves run later on io threads. The returned Disposable lets the caller cancel the
        // whole chain.
        val cdnProvider = ScpDomainHelper.getInstance()

        val currentCdn = cdnProvider.getCdnPrefix()
        return if (currentCdn.isEmpty()) {
            // With no CDN url yet, the url is fetched and applied before downloadMissingModels is
            // called. So the missing-model check and onStartContentModelDownload happen on an io
            // thread after the fetch.
            cdnProvider.refreshDomain().doOnSuccess { applyCdn(it) }
                .flatMap { downloadAfterCdn(models, it) }
                .subscribeOn(Schedulers.io())
                .subscribe({ onCdnDownloaded(it) }, { logCdnError(it) })
        } else {
            // In this branch downloadMissingModels runs at once on the calling thread. The missing
            // check and the start callback therefore fire before subscribeOn moves the download
            // work to io.
            ContentModelDownloader.instance.setCdn(currentCdn)
            downloadMissingModels(models)
                .subscribeOn(Schedulers.io())
                .subscribe({ onDownloadDone(it) }, { logDownloadError(it) })
        }
    }

    private fun applyCdn(s: String) {
        // The emitted string s is not used; the CDN is read again from the provider's current url.
        ContentModelDownloader.instance.setCdn(ScpDomainHelper.getInstance().getCdnPrefix())
    }

    private fun downloadAfterCdn(models: List<ContentModel>, it: String): Single<VoidType> {
        return downloadMissingModels(models)
    }

    private fun onCdnDownloaded(type: VoidType) {
    }

    private fun logCdnError(e: Throwable) {
        Logger.logError(e)
    }

    private fun onDownloadDone(type: VoidType) {
    }

    private fun logDownloadError(e: Throwable) {
        Logger.logError(e)
    }

    private fun downloadMissingModels(models: List<ContentModel>): Single<VoidType> {
        // Models already ready are skipped, and each missing one is entered into progressMap at 0.
        val missingModels = models.filter { !ContentModelDownloader.instance.isReady(it) }
        val progressMap = ConcurrentHashMap<ContentModel, Int>().apply {
            missingModels.forEach { put(it, 0) }
        }

        // Each missing model contributes up to 100 points, so three missing models give a total of
        // 300.
        val totalProgress = missingModels.size * 100

        callback?.onStartContentModelDownload()

        // With nothing to download, start and success are both reported immediately and the
        // downloader is never called.
        if (missingModels.isEmpty()) {
            callback?.onDownloadSuccessContentModel()
            return Single.just(VoidType.I)
        }

        // flatMapSingle runs the per-model downloads concurrently. reduce yields a single VoidType
        // once all succeed, while the first error fails the whole Single and is reported once
        // through notifyError.
        return Flowable.fromIterable(missingModels)
            .flatMapSingle { model -> downloadModelWithProgress(progressMap, totalProgress, model) }
            .reduce(VoidType.I) { _, _ -> VoidType.I }
            .doOnSuccess { notifySuccess(it) }
            .doOnError { notifyError(it) }
    }

    private fun downloadModelWithProgress(progressMap: ConcurrentHashMap<ContentModel, Int>, totalProgress: Int, model: ContentModel): Single<VoidType> {
        return downloadModel(model, progressMap, totalProgress)
    }

    private fun notifySuccess(type: VoidType) {
        callback?.onDownloadSuccessContentModel()
    }

    private fun notifyError(e: Throwable) {
        callback?.onDownloadErrorContentModel(e)
    }

    private fun downloadModel(model: ContentModel, progressMap: ConcurrentHashMap<ContentModel, Int>, totalProgress: Int): Single<VoidType> {
        // Wrapping in Single.just plus flatMap rebuilds createDownloadSingle on every
        // resubscription, so each retry makes a fresh downloader call.
        return Single.just(model)
            .flatMap<VoidType> { targetModel ->
                createDownloadSingle(progressMap, totalProgress, targetModel)
            }
            .subscribeOn(Schedulers.io())
            .retryWhen { errors ->
                retryWithDelay(errors)
            }
    }

    private fun retryWithDelay(errors: Flowable<Throwable>): Publisher<Long> {
        // Each error is paired with 1, 2 or 3 from the range, allowing at most three retries. Each
        // retry waits a fixed one-second timer, because the count does not lengthen the delay.
        return errors.zipWith(Flowable.range(1, 3)) { error, retryCount ->
            keepRetryCount(error, retryCount)
        }.flatMap { retryCount ->
            retryDelay(retryCount)
        }
    }

    private fun createDownloadSingle(progressMap: ConcurrentHashMap<ContentModel, Int>, totalProgress: Int, model: ContentModel): Single<VoidType> {
        return Single.create<VoidType> { emitter ->
            runModelDownload(model, progressMap, totalProgress, emitter)
        }
    }

    private fun runModelDownload(model: ContentModel, progressMap: ConcurrentHashMap<ContentModel, Int>, totalProgress: Int, emitter: io.reactivex.SingleEmitter<VoidType>) {
        // A synchronous throw from download() is turned into an emitter error, so retryWhen
        // handles it like any other failure. Once the Single is disposed, the download's next
        // progress value is not reported and ends the download.
        try {
            ContentModelDownloader.instance.download(model)
                .takeWhile { !emitter.isDisposed }
                .doOnNext { progress -> updateProgressMap(progressMap, model, totalProgress, progress) }
                .filter { isComplete(it) }
                .subscribe({ emitSuccess(emitter, it) }, { emitError(emitter, it) })
        } catch (e: Throwable) {
            emitter.onError(e)
        }
    }

    private fun updateProgressMap(progressMap: ConcurrentHashMap<ContentModel, Int>, model: ContentModel, totalProgress: Int, integer: Int) {
        // Values outside 0..100 are dropped without touching the map or the callback.
        if (integer in 0..100) {
            progressMap[model] = integer
            notifyOverallProgress(progressMap, totalProgress)
        }
    }

    /**
     * Only an exact 100 counts as done. The first such value succeeds the emitter, and a Single
     * ignores any later emissions.
     */
    private fun isComplete(progress: Int): Boolean {
        return progress == 100
    }

    private fun emitSuccess(emitter: io.reactivex.SingleEmitter<VoidType>, integer: Int) {
        emitter.onSuccess(VoidType.I)
    }

    private fun emitError(emitter: io.reactivex.SingleEmitter<VoidType>, e: Throwable) {
        emitter.onError(e)
    }

    private fun keepRetryCount(error: Throwable, retryCount: Int): Int {
        return retryCount
    }

    private fun retryDelay(retryCount: Int): Publisher<Long> {
        return Flowable.timer(1, TimeUnit.SECONDS)
    }

    private fun notifyOverallProgress(progressMap: Map<ContentModel, Int>, totalProgress: Int) {
        // The sum over all models, divided by totalProgress and multiplied by 100, is their mean
        // percentage. For example, two models at 50 and 100 give 150 / 200 * 100 = 75.
        val overallProgress = (progressMap.values.sum().toFloat() / totalProgress * 100).toInt()
        callback?.onDownloadingContentModel(overallProgress)
    }
}
