/*
 * Turns script ids into ready stickers, and turns image references into image files in the app
 * cache. For stickers, loadScriptAssets rejects unpublished ids and fetches the asset models. It
 * picks a version for each asset, then reuses an asset that is already ready or downloads it and
 * waits. Each asset becomes a SodaSticker, which is emitted once its content models report ready.
 * For images, loadImages sends each string to a URL download, a file decode and resize, or a
 * base64 decode. The result goes into cacheDir/temp/<from.folderName>, with file names built from
 * from.folderName and maxSize, so lookups and writes must share buildFileName.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy as CacheStrategy
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelManager
import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.sodacam.android.jsbridge.RenderResourceFrom
import com.linecorp.sodacam.android.kuru.sticker.DownloadedStickerModel
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.scp.CommonScpAssetHelper
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.utils.ImageFileType
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.StickerReadyStatus
import com.linecorp.kuru.KuruEngineWrapper
import com.fendezo.workbag.util.ImageUtils
import java.io.File
import java.io.FileOutputStream
import unnamed.MainScpManager as ContentDownloadManager
import com.bumptech.glide.signature.ObjectKey
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.rxkotlin.toObservable
import io.reactivex.SingleSource

/**
 * from.folderName sets both the cache subfolder and the prefix of every cached file name.
 * scpManager supplies the asset container and the downloader.
 */
class ScriptResourceLoader(
    private val ctx: Context,
    private val from: RenderResourceFrom,
    private val scpManager: ContentDownloadManager
) : StickerSource {

    /**
     * Passed to every download task; its onComplete does nothing, so readiness is observed through
     * waitUntil instead.
     */
    private class AssetReadyCallback : SimpleProcessCallback() {
        override fun onComplete(assetModel: ScpAssetModel) {
        }
    }

    /**
     * Ids go Number to Int to Long, so a value outside the Int range is truncated before lookup.
     * Any error thrown in loadScriptAssets, in the conversion or in the ready step fails the whole
     * Single, and no partial list is returned.
     */
    override fun loadStickers(
        scriptIds: List<Number>,
        scriptVersions: List<Int>
    ): Single<List<SodaSticker>> {
        return loadScriptAssets(scriptIds.map { it.toInt().toLong() }, scriptVersions)
            .map { asset -> asset }
            .subscribeOn(Schedulers.io())
            .flatMap { assetModel ->
                Observable.just(assetModel.toDownloadedSticker())
            }
            .flatMapSingle { sticker ->
                sticker.readyStickerWhenContentsReady()
            }
            .toList()
    }

    /**
     * Each string is resolved on an io scheduler because the Glide calls further down block with
     * get(). map keeps the output in input order.
     */
    override fun loadImages(
        images: List<String>,
        outType: ImageFileType?,
        maxSize: Int
    ): Single<List<String>> {
        return Observable.fromIterable(images)
            .map { item -> item.resolveImagePath(outType, maxSize) }
            .subscribeOn(Schedulers.io())
            .onErrorReturn {
                ""
            }.toList()
    }


    /**
     * Fits the shorter side to maxSize and scales the longer side by the aspect ratio, truncating,
     * then lowers any odd value by one. Example: 1001x1500 with maxSize 501 gives width 501 and
     * height 501*1.4985=750, then width becomes 500, so the result is (500, 750).
     */
    private fun computeScaledSize(
        width: Int,
        height: Int,
        maxSize: Int
    ): Pair<Int, Int> {
        // Callers reach this only after needsDownscale returned true, which already requires
        // maxSize > 0.
        if (maxSize <= 0) throw IllegalArgumentException("maxSize must be greater than 0")

        // 짧은 쪽이 maxSize 기준이 되도록 스케일링
        val (newW, newH) = if (width <= height) {
            // width가 짧거나 같으면 width를 maxSize로, height 스케일
            Pair(maxSize, (maxSize * (height.toDouble() / width)).toInt())
        } else {
            // height가 짧으면 height를 maxSize로, width 스케일
            Pair((maxSize * (width.toDouble() / height)).toInt(), maxSize)
        }

        // 짝수로 보정
        val w = if (newW % 2 != 0) newW - 1 else newW
        val h = if (newH % 2 != 0) newH - 1 else newH

        return Pair(w, h)
    }

    /**
     * Replaces whatever follows the last dot. "photo.png" with "jpg" gives "photo.jpg", and
     * "photo" gives "photo.jpg". For "img.png?x=1", everything from the last dot on is dropped,
     * giving "img.jpg".
     */
    private fun String.replaceFileExt(newExt: String): String {
        return if (contains('.')) {
            substringBeforeLast('.') + "." + newExt
        } else {
            "$this.$newExt"
        }
    }

    /**
     * Creates the folder and an empty file if missing. createNewFile leaves an existing file in
     * place, and the caller's FileOutputStream then overwrites its content.
     */
    private fun String.createCacheFile(fileName: String, ext: String, maxSize: Int = 0): File {
        val cacheFolder = this.cacheFolder().apply { mkdirs() }
        val fileName1 = this.buildFileName(fileName = fileName, ext = ext, maxSize = maxSize)
        return File(cacheFolder.absolutePath, fileName1).apply { createNewFile() }
    }

    /**
     * A single upstream error, including the exceptions thrown below, ends the whole Observable,
     * so one bad asset fails the batch.
     */
    private fun loadScriptAssets(
        scriptIds: List<Long>,
        scriptVersions: List<Number>
    ): Observable<ScpAssetModel> {
        return scpManager.assetContainer.getUnpublishedAssetIds(scriptIds, KuruEngineWrapper.getCurrentEngineVersion())
            .composeSingleSubscribeOnIo()
            .flatMapObservable { unpublishedIds ->
                if (unpublishedIds.isNotEmpty()) {
                    // Checked against the current engine version before any fetch; one unpublished
                    // id aborts every id in the request.
                    throw java.lang.RuntimeException("unpublished id exist : $unpublishedIds")
                }
                return@flatMapObservable scpManager.assetContainer.fetchAssets(scriptIds)
                    .flatMapObservable { assetModels ->
                        Observable.fromIterable(assetModels)
                            .flatMap { asset ->
                                if (asset == ScpAssetModel.default) {
                                    // The default model marks a failed lookup, so it is rejected
                                    // before any version logic runs.
                                    throw java.lang.RuntimeException("Asset Info Invalid")
                                }

                                // Explicit versions are used only when the list is non-empty and
                                // the same length as the fetched models. Each asset is matched by
                                // its position in the fetched list, not in scriptIds. A -1 means
                                // keep the asset's own version. Example: versions [3, -1] give 3
                                // for the first asset and the second asset's stored version.
                                val resultVersion = if (
                                    scriptVersions.isNotEmpty() && assetModels.size == scriptVersions.size
                                ) {
                                    try {
                                        // indexOf returns the first equal element, so equal models
                                        // in the list all take the version at that first position.
                                        val position = assetModels.indexOf(asset)
                                        scriptVersions[position].toInt().let {
                                            if (it == -1) asset.version else it
                                        }
                                    } catch (e: Exception) {
                                        asset.version
                                    }
                                } else {
                                    asset.version
                                }
                                // From here on, the status check and the download both use this
                                // version-pinned copy, not the fetched model.
                                val specificVersionAssetModel = ScpAssetModel(asset, resultVersion)

                                scpManager.assetContainer.getStickerStatus(specificVersionAssetModel)
                                    .let { status ->
                                        // 이미 Asset이 존재하면
                                        if (status.state().ready()) {
                                            // The refreshed access time is saved before the model
                                            // is emitted, because andThen waits for the save to
                                            // complete.
                                            status.setLastAccessTime(System.currentTimeMillis())

                                            scpManager.assetContainer.saveStickerStatus(
                                                status
                                            )
                                                .andThen(Single.just(specificVersionAssetModel))
                                        } else {
                                            // The task is created inside map, so nothing is built
                                            // or started until this Single is subscribed.
                                            specificVersionAssetModel.let { model ->
                                                Single.just(model)
                                                    .map { downloadAsset ->
                                                        scpManager.downloader().createDownloaderTask(
                                                            model,
                                                            CommonScpAssetHelper.resourceFactory.createDownloadItem(
                                                                downloadAsset
                                                            ),
                                                            CommonScpAssetHelper.resourceFactory.createPopulator(
                                                                downloadAsset
                                                            ),
                                                            AssetReadyCallback()
                                                        )
                                                    }
                                                    .flatMap { task ->
                                                        task.start()
                                                        // The model is emitted only after the task reaches
                                                        // READY_EXCLUDED_IN_MY. A failure reported by
                                                        // waitUntil propagates as an error.
                                                        task.waitUntil(StickerReadyStatus.READY_EXCLUDED_IN_MY)
                                                            .andThen(Single.just(model))
                                                    }
                                            }
                                        }
                                    }.toObservable()
                            }
                    }
                    .subscribeOn(Schedulers.io())
            }
    }

    /**
     * Only a downloaded value of type DownloadedSticker has content models; any other value, or
     * null, gives an empty list.
     */
    private val SodaSticker.contentModels: List<ContentModel>
        get() {
            val localContentModels =
                (this.downloaded as? DownloadedSticker)?.contentModels ?: emptyList()
            return localContentModels
        }

    /**
     * Always emits the same sticker. The Boolean results only serve to wait, and their values are
     * discarded. A content model that errors makes onErrorReturn append false and end the wait, so
     * the sticker is still emitted.
     */
    private fun SodaSticker.readyStickerWhenContentsReady(): SingleSource<SodaSticker> {
        val resources = this.contentModels

        // 콘텐츠가 있으면 스티커 캐시를 비운 뒤 모든 콘텐츠의 준비를 기다림
        val waitContentsSingle: Single<MutableList<Boolean>> = if (resources.isNotEmpty()) {
            Observable.fromCallable {
                // The cache clear runs once per subscription. ignoreElements makes the content
                // waits start only after it completes.
                StickerCacheManager.clear()
            }
                .ignoreElements()
                .andThen(
                    Observable.fromIterable(resources)
                        .flatMapSingle { resource ->
                            ContentModelManager
                                .observeReady(resource)
                        }
                        .onErrorReturn { false }
                        .toList()
                )
        } else {
            // With no content models, there is nothing to wait for and the sticker is emitted at
            // once.
            Single.just(mutableListOf())
        }
        return waitContentsSingle
            .map {
                this
            }
    }

    /**
     * Returns the original path untouched when no downscale is needed and the bitmap is already
     * ARGB_8888. Otherwise it writes a resized or converted copy, which is reused on later calls.
     * Example: 4000x3000 with maxSize 1080 downscales, because the shorter side 3000 exceeds 1080,
     * to (1440, 1080).
     */
    private fun String.decodeAndSaveFile(
        outType: ImageFileType?,
        maxSize: Int
    ): String {
        val size = ImageUtils.readOrientedSize(this)
        val width = size[0]
        val height = size[1]

        val isBiggerThanMaxSize: Boolean = maxSize.needsDownscale(width, height)
        val isArgb8888Bitmap = EditImageHelper.hasBitmapConfig(this, Bitmap.Config.ARGB_8888)

        // 크기도 작고 argb 비트맵 불필요한 경우는 스킵
        if (!isBiggerThanMaxSize && isArgb8888Bitmap) return this

        val fileName = DirectoryUtils.toFileKey(File(this))
        val imageType = outType ?: ImageFileType.fromFilePath(this)
        // The name includes maxSize when it is positive, so the same source at different limits
        // gets separate cache entries.
        val cacheFile = this.cacheFile(fileName, imageType.fileExt, maxSize)
        if (cacheFile.exists()) {
            return cacheFile.canonicalPath
        }

        // When only the ARGB conversion is needed, the original dimensions are requested, so Glide
        // does not resize.
        val (w, h) = if (isBiggerThanMaxSize) {
            computeScaledSize(width, height, maxSize)
        } else {
            Pair(width, height)
        }

        val requestOptions = GlideRequestOptions()
            .override(w, h)
            .signature(ObjectKey(this))
            .diskCacheStrategy(CacheStrategy.ALL)
            .let { options ->
                if (!isArgb8888Bitmap) options.transform(ArgbConversionTransform())
                else options
            }

        // get() blocks until Glide finishes and rethrows a load failure, which then fails this
        // image's resolution.
        val bitmap: Bitmap = Glide.with(ctx)
            .asBitmap()
            .apply(requestOptions)
            .load(this)
            .submit()
            .get()

        // Compresses with the chosen type's format and default quality, then returns the canonical
        // path.
        createCacheFile(fileName = fileName, ext = imageType.fileExt, maxSize = maxSize).also { file ->
            FileOutputStream(file).use { fileOutput ->
                bitmap.compress(imageType.bitmapCompressFormat, imageType.defaultQuality, fileOutput)
            }
            if (!file.exists()) throw Throwable("FileDownload fail")

            return file.canonicalPath
        }
    }

    /**
     * Expects a data URL such as "data:image/png;base64,<payload>". The text between ';' and ','
     * must be exactly "base64". The current time in milliseconds is used as the file name, so
     * results are never reused across calls. maxSize only affects the name; the bytes are written
     * undecoded and unresized.
     */
    private fun String.saveBase64Image(outType: ImageFileType?, maxSize: Int): String {
        val base64ResizeImage = this.substring(this.indexOf(",") + 1)
        // data URL 형식에서 ';' 와 ',' 사이의 인코딩 이름 확인
        val isBase64 =
            this.substring(this.indexOf(";") + 1, this.indexOf(",")) == "base64"
        if (!isBase64) throw Throwable("FileDownload fail")
        val imageType = outType ?: ImageFileType.fromDataUrl(this)

        val cacheFile = createCacheFile(
            fileName = System.currentTimeMillis().toString(),
            ext = imageType.fileExt,
            maxSize = maxSize
        )
        FileOutputStream(cacheFile.canonicalPath).use {
            it.write(Base64.decode(base64ResizeImage, Base64.DEFAULT))
        }

        return cacheFile.canonicalPath
    }

    /**
     * Compares by identity with the default model, unlike the equality check in loadScriptAssets.
     */
    private fun ScpAssetModel.toDownloadedSticker(): SodaSticker {
        if (this === ScpAssetModel.default) {
            throw RuntimeException("Download failed")
        }
        return this.toSodaSticker()
    }

    /**
     * Checks run in this order, so a string that counts as both a URL and a file path is treated
     * as a URL. Strings matching none of the three throw.
     */
    private fun String.resolveImagePath(
        outType: ImageFileType?,
        maxSize: Int
    ): String {
        return when {
            ColorResolver.isUrl(this) ->
                this.downloadUrlImage(outType, maxSize)

            ColorResolver.isFilePath(this) ->
                this.decodeAndSaveFile(outType, maxSize)

            ColorResolver.isBase64(this) ->
                this.saveBase64Image(outType, maxSize)

            else -> throw Throwable("Not supported type")
        }
    }

    /**
     * The cache name comes from the last path segment with its extension replaced, and carries no
     * size part. If fileExt is "jpg", a segment "pic.webp" becomes "pic.jpg" and is stored as
     * "<folderName>_renderer_pic.jpg.jpg". Glide loads at its own default size here.
     */
    private fun String.downloadUrlImage(outType: ImageFileType?, maxSize: Int): String {
        val imageType = outType ?: ImageFileType.fromExtension(this)
        val fileName =
            this.substring(this.lastIndexOf("/") + 1).replaceFileExt(imageType.fileExt)
        val cacheFile = this.cacheFile(fileName, imageType.fileExt)
        if (cacheFile.exists()) {
            return cacheFile.canonicalPath
        }

        val requestOptions = GlideRequestOptions()
            .signature(ObjectKey(this))
            .diskCacheStrategy(CacheStrategy.ALL)

        val bitmap = Glide.with(ctx)
            .asBitmap()
            .apply(requestOptions)
            .load(this)
            .submit()
            .get()

        createCacheFile(fileName = fileName, ext = imageType.fileExt).also { file ->
            FileOutputStream(file).use { fileOutput ->
                bitmap.compress(imageType.bitmapCompressFormat, imageType.defaultQuality, fileOutput)
            }
            if (!file.exists()) throw Throwable("FileDownload fail")

            return file.canonicalPath
        }
    }

    /**
     * Folder "f", file "k", ext "png" gives "f_renderer_720_k.png" for maxSize 720 and
     * "f_renderer_k.png" for maxSize 0 or below.
     */
    private fun String.buildFileName(fileName: String, ext: String, maxSize: Int): String {
        return if(maxSize > 0) {
            "${from.folderName}_renderer_${maxSize}_$fileName.$ext"
        } else {
            "${from.folderName}_renderer_$fileName.$ext"
        }
    }

    /**
     * Builds the same path as createCacheFile without touching the disk, so an existence check
     * here finds files written earlier under the same arguments.
     */
    private fun String.cacheFile(fileName: String, ext: String, maxSize: Int = 0): File {
        val fileName = this.buildFileName(fileName = fileName, ext = ext, maxSize = maxSize)
        return File(this.cacheFolder(), fileName)
    }

    /**
     * Also used by createCacheFile, which creates the directory; here the folder may not exist
     * yet.
     */
    private fun String.cacheFolder(): File {
        return File("${ctx.cacheDir}/temp/${from.folderName}")
    }

    /**
     * The receiver is the size limit. True only when the limit is positive and the shorter side
     * exceeds it. With a limit of 720, an image of 1000x700 gives false because 700 <= 720.
     */
    private fun Int.needsDownscale(width: Int, height: Int): Boolean {
        val minSize = minOf(width, height)
        return this > 0 && minSize > this
    }

    /**
     * Loads the sticker JSON from the asset directory and casts the result of
     * setFolderPathAndLoadJson to DownloadedStickerModel, so a different return type would throw
     * ClassCastException. The flags are then set on the loaded model.
     */
    private fun ScpAssetModel.toSodaSticker(): SodaSticker {
        return (DownloadedStickerModel(SodaStickerContentType.SODA_STYLE).run {
            this.setFolderPathAndLoadJson(
                        CommonScpAssetHelper
                            .getAssetDirectory(this@toSodaSticker).toString()
                    )
        } as DownloadedStickerModel)
            .apply {
                isAiHair = true
                extension.packageFileExtProcessed = true
                // The suffix is the sticker id rendered as a string.
                encryptionSuffix = stickerId.toString()
            }
    }
}
