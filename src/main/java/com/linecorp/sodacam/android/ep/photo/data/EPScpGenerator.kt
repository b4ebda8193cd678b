/*
 * Turns an asset model into render info of type T, downloading the asset's zip first when the
 * listener does not report it ready. generate checks a per-id cache, then joins a download already
 * running through a per-id shared flow, otherwise downloads, builds through the subclass's
 * buildSticker, caches the result and emits it to any waiters. The cache and flow maps are keyed
 * by asset id and shared by generate, download and the await and emit helpers. createSodaSticker
 * lets subclasses turn sticker JSON into a SodaSticker.
 */
package com.linecorp.sodacam.android.ep.photo.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.kale.android.camera.shooting.sticker.ResultContainer
import com.linecorp.sodacam.android.kuru.sticker.DownloadedStickerModel
import com.linecorp.sodacam.android.kuru.sticker.LensSticker
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.StickerReadyStatus
import java.lang.reflect.Type
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import unnamed.AssetFileManager as FileManager
import unnamed.GeneratorListener
import kotlinx.coroutines.flow.MutableSharedFlow as SharedFlowFactory
import unnamed.StickerCacheManager
import unnamed.StickerUrlBuilder

/**
 * T is what a subclass builds; fileManager supplies asset directories and backs the downloader,
 * and listener holds the ready status that every branch of generate reads.
 */
abstract class EPScpGenerator<T : Any>(
    private val fileManager: FileManager,
    private val listener: GeneratorListener
) {

    /**
     * Captured as a full generic type so Gson can deserialize ResultContainer<DownloadedSticker>
     * in spite of type erasure.
     */
    private val stickerTypeToken: Type = object : TypeToken<ResultContainer<DownloadedSticker>>() {}.type

    private val downloader = EPScpDownloader(fileManager)

    /**
     * Built results by asset id; entries are only ever added here, so later generate calls for an
     * id return the same instance without checking status again.
     */
    private val cache = mutableMapOf<Long, T>()

    /**
     * One flow per asset id whose download is in progress; a caller that finds one waits on it
     * instead of starting a second download.
     */
    private val downloadFlows = mutableMapOf<Long, MutableSharedFlow<T?>>()

    private suspend fun emitRenderInfo(model: ScpAssetModel, result: T?) {
        // Does nothing when no download registered a flow for this id.
        downloadFlows.remove(model.id)?.emit(result)
    }

    /**
     * Reuses the flow that download registered or creates one, and returns the first emitted
     * value, null included.
     */
    private suspend fun awaitDownloadRenderInfo(model: ScpAssetModel): T? {
        val flow = downloadFlows[model.id] ?: SharedFlowFactory<T?>().also {
            downloadFlows[model.id] = it
        }
        // Waits for the first result emitted under this id. The flow replays its last result and
        // is removed once a result has been emitted.
        return flow.first().also {
            if (it != null) {
                downloadFlows.remove(model.id)
            }
        }
    }

    /**
     * Subclass hook for a ready asset; a null return is not cached and is what waiting callers
     * receive.
     */
    protected abstract fun buildSticker(model: ScpAssetModel): T?

    private suspend fun download(model: ScpAssetModel, baseHost: String) {
        // The flow (replay 1) is registered before the status becomes DOWNLOADING, so a concurrent
        // generate that sees DOWNLOADING also finds a flow to wait on.
        downloadFlows.getOrPut(model.id) { SharedFlowFactory<T?>(replay = 1) }
        listener.onReadyStatusChanged(model.id, StickerReadyStatus.DOWNLOADING)
        // URL building and downloading each end in FAILED_OR_UPDATED on failure; exceptions are
        // printed, not rethrown, so generate goes on and finds the status not ready.
        kotlin.runCatching {
            StickerUrlBuilder.buildZipUrl(baseHost, model)
        }.onSuccess { url ->
            kotlin.runCatching {
                downloader.download(model, url, ::onDownloadProgress)
            }.onSuccess {
                listener.onReadyStatusChanged(model.id, StickerReadyStatus.READY)

            }.onFailure {
                it.printStackTrace()
                listener.onReadyStatusChanged(model.id, StickerReadyStatus.FAILED_OR_UPDATED)

            }
        }.onFailure {
            it.printStackTrace()
            listener.onReadyStatusChanged(model.id, StickerReadyStatus.FAILED_OR_UPDATED)

        }
    }

    private fun onDownloadProgress(progress: Int) {
        // no implementation.
    }

    /**
     * Example: the first call for id 5, not yet ready, downloads; the status becomes READY,
     * buildSticker runs, and the result is cached and emitted; a second call returns it from the
     * cache.
     */
    suspend fun generate(model: ScpAssetModel, host: String): T? {
        // FIXME: Regarding when the id is equal to 0 or an invalid value:
        //  do not download the zip, and do not build the sticker.
        if (model.id == 0L) return null

        // NOTE: Get cached render info.
        cache[model.id]?.let {
            return it
        }

        // NOTE: Check download status.
        if (listener.getReadyStatus(model.id, model.version).downloading() && downloadFlows.containsKey(model.id)) {
            return awaitDownloadRenderInfo(model)
        }

        // NOTE: Download when the sticker is not ready.
        if (listener.getReadyStatus(model.id, model.version).ready().not()) {
            download(model, host)
        }

        // NOTE: Build a new instance of renderer info.
        return if (listener.getReadyStatus(model.id, model.version).ready()) {
            buildSticker(model)?.also {
                cache[model.id] = it
            }
        } else {
            null
        }.also {
            // Emitting, null included, releases callers waiting in awaitDownloadRenderInfo for
            // this id.
            emitRenderInfo(model, it)
        }
    }

    /**
     * The argument is parsed as JSON text; malformed input or a container without a result gives
     * null.
     */
    private fun parseDownloadedSticker(directory: String): DownloadedSticker? {
        return kotlin.runCatching {
            Gson().fromJson<ResultContainer<DownloadedSticker>>(directory, stickerTypeToken)
        }.getOrNull()?.result
    }

    /**
     * Returns LensSticker.NULL when the JSON does not parse. Otherwise the parsed sticker is
     * populated and marked for resource encryption, and the returned model loads its own JSON from
     * the asset directory and, when it holds a downloaded sticker, registers and prepares it with
     * StickerCacheManager.
     */
    protected fun createSodaSticker(asset: ScpAssetModel, jsonData: String): SodaSticker {

        return when (val downloadedSticker = parseDownloadedSticker(jsonData)) {
            null -> LensSticker.NULL
            else -> {
                downloadedSticker.populate()
                downloadedSticker.resourceEncryption = true
                (DownloadedStickerModel(SodaStickerContentType.SODA_STYLE)
                    .setFolderPathAndLoadJson(fileManager.getAssetDirectory(asset).toString()) as DownloadedStickerModel)
                    .also {
                        it.populate()
                    }
                    .apply {
                        this.downloadedSticker?.let {
                            StickerCacheManager.register(it)
                            StickerCacheManager.prepare(it)
                        }
                    }
            }

        }

    }

    companion object {
        const val defaultPoolSize = 8
    }

}
