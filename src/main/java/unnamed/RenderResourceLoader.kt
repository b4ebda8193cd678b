/*
 * Resolves asset ids into ready-to-use stickers and turns image sources (URLs, local paths, base64
 * data URIs) into local file paths. Sticker loading runs through the SCP engine in order: reject
 * unpublished ids, load the asset models, pick a version per asset, prepare any asset that is not
 * ready, build a sticker from its folder, then wait for its content models. Image loading writes
 * bitmaps into a per-source cache directory. createCacheFile and cacheFileFor build the same
 * names, so a later call finds the file an earlier call wrote.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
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
import com.fendezo.workbag.util.ImageUtils
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import io.reactivex.rxkotlin.toObservable
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain
import com.linecorp.sodacam.android.utils.subscribeOnIoThread as subscribeOnIo

/**
 * Every cache path and file name is scoped by from.folderName, so different sources never share
 * cache entries.
 */
class RenderResourceLoader(
    private val ctx: Context,
    private val from: RenderResourceFrom,
    private val scpManager: EngineProvider
) : StickerSource {

    /**
     * 짧은 쪽 사이즈를 [maxSize]에 맞추고 긴 쪽은 원본과 같은 비율로 계산한 뒤,
     * 홀수인 사이즈는 1을 빼서 짝수로 만든다.
     * ex) input : width 1350, height 1100, maxSize 600, output : width 736, height 600
     */
    private fun fitEvenSize(w: Int, h: Int, maxSize: Int): kotlin.Pair<Int, Int> {
        // Only maxSize is checked here; the only caller uses this after confirming the shorter
        // side exceeds maxSize, so the result is always a downscale.
        require(maxSize > 0) { "maxSize must be greater than 0" }
        var (newWidth: Int, newHeight: Int) = if (w <= h) { //  width 가 짧을경우 width를 maxSize에 맞춤
            val ratio = h.toDouble() / w
            maxSize to (maxSize * ratio).toInt()
        } else { //                            height 가 짧을경우 height를 maxSize에 맞춤
            val ratio = w.toDouble() / h
            (maxSize * ratio).toInt() to maxSize
        }
        // Each side is made even on its own, so the short side can end one below maxSize:
        // 1000x1500 with maxSize 333 gives 333x499 (499.5 truncated), then 332x498.
        if (newWidth % 2 != 0) { // 홀수일경우 1 빼서 짝수로 만들기
            newWidth--
        }
        if (newHeight % 2 != 0) {
            newHeight--
        }
        return newWidth to newHeight
    }

    /**
     * Gives the same name as cacheFileFor for equal arguments; a maxSize of zero or less leaves
     * out the size segment.
     */
    private fun createCacheFile(fileName: String, ext: String, maxSize: Int): File {
        val tempDir = getCacheDirectory()
        tempDir.mkdirs()
        val fullFilename = if (maxSize <= 0) {
            "${from.folderName}_renderer_${fileName}.${ext}"
        } else {
            "${from.folderName}_renderer_${maxSize}_${fileName}.${ext}"
        }
        // createNewFile leaves an existing file in place, and the stream that follows overwrites
        // it.
        return File(tempDir.absolutePath, fullFilename).apply { createNewFile() }
    }

    /**
     * Replaces only the text after the last dot: "a.b.png" with "jpg" gives "a.b.jpg", and "photo"
     * gives "photo.jpg".
     */
    private fun withExtension(name: String, ext: String) = if (name.contains('.')) {
        name.substringBeforeLast('.').plus('.').plus(ext)
    } else {
        name.plus('.').plus(ext)
    }

    /**
     * Because the flatMaps merge, the collected list follows completion order rather than the
     * order of assetList; any thrown exception ends the whole Single with an error.
     */
    private fun fetchAssets(assetList: List<Long>, versions: List<Int>) =
        scpManager.engine.getUnpublishedIds(assetList)
            .subscribeOnIo()
            .flatMapObservable { unpublishedList ->
                if (unpublishedList.isNotEmpty()) {
                    // One unpublished id fails the whole batch before any asset is loaded.
                    throw RuntimeException("unpublished id exist : $unpublishedList")
                }
                scpManager.engine.loadAssets(assetList)
                    .flatMapObservable { assetModels ->
                        Observable.fromIterable(
                            assetModels
                        )
                            .flatMap { asset ->
                                if (asset == ScpAssetModel.default) {
                                    throw RuntimeException("Asset Info Invalid")
                                }
                                // Versions apply only when they match the loaded models one to
                                // one; otherwise each asset keeps its own version. With versions
                                // [3, -1], the first asset uses 3 and the second its own.
                                val assetVersion =
                                    if (versions.isNotEmpty() && (assetModels.size == versions.size)) {
                                        try {
                                            // indexOf returns the first equal model, so duplicate
                                            // assets all take the version at that first position.
                                            val idx = assetModels.indexOf(asset)
                                            // -1 이면 에셋 자체 버전을 사용
                                            val version = versions[idx]
                                            if (version == -1) asset.version else version
                                        } catch (e: Exception) {
                                            asset.version
                                        }
                                    } else {
                                        asset.version
                                    }
                                val assetModel = ScpAssetModel(asset, assetVersion)
                                val status =
                                    scpManager.engine.getStatus(assetModel)
                                // An asset that is already ready is not prepared again; only its
                                // updatedAt is refreshed and saved.
                                if (status.state.ready()) {
                                    status.updatedAt = System.currentTimeMillis()
                                    scpManager.engine.saveStatus(status)
                                        .andThen(Single.just(assetModel))
                                } else {
                                    // Otherwise a task is built from the asset's model folder and
                                    // meta file names, prepared, and marked READY_EXCLUDED_IN_MY
                                    // before the model moves on.
                                    Single.just(assetModel).map { model ->
                                        ScpAssetManagers.shared.initialize()
                                        scpManager.taskFactory.createTask(
                                            asset = assetModel,
                                            modelFolder = CommonScpAssetHelper.modelPaths()
                                                .modelFolder(model),
                                            modelMetaFileNames = CommonScpAssetHelper.modelPaths()
                                                .modelMetaFileNames(model),
                                            onLoadListener = object : AssetLoadListener() {
                                                override fun onComplete(asset: ScpAssetModel) {
                                                    // 완료 시 별도 처리 없음
                                                }
                                            })
                                    }.flatMap { task ->
                                        task.prepare()
                                        task.updateStatus(StickerReadyStatus.READY_EXCLUDED_IN_MY)
                                            .andThen(Single.just(assetModel))
                                    }
                                }.toObservable()
                            }
                    }.observeOnMain()
            }.map { it }
            .observeOnMain()
            .flatMap { item ->
                if (item !== ScpAssetModel.default) {
                    Observable.just(createDownloadedSticker(item))
                } else {
                    throw RuntimeException("Download failed")
                }
            }.flatMapSingle { sticker ->
                val resourceList = (sticker.downloaded as? DownloadedSticker)?.contentModels ?: emptyList<ContentModel>()
                if (resourceList.isNotEmpty()) {
                    // SDK init runs before each such sticker's content models are observed;
                    // ignoreElements keeps only its completion, so andThen waits for it.
                    Observable.fromCallable { StickerSdkInitializer.instance.init() }.ignoreElements()
                        .andThen(
                            Observable.fromIterable(resourceList)
                                .flatMapSingle {
                                    // A failure on any content model is replaced by false and ends
                                    // the waits for the rest, but the sticker is still emitted;
                                    // the Boolean list is discarded.
                                    ContentModelManager.observeReady(it)
                                }.onErrorReturn {
                                    // 준비 중 오류가 발생하면 false 를 반환하고 종료
                                    false
                                }.toList().map { sticker }
                        )
                } else {
                    Single.just(sticker)
                }
            }.toList()

    /**
     * @param type 저장할 파일 형식. null 이면 입력 경로로부터 판단
     * @param size 0 보다 크고 로컬 이미지의 짧은 쪽이 이 값보다 크면 [fitEvenSize]로 줄여서 캐시에 저장. URL 이미지에는 적용되지 않음
     */
    private fun loadImage(imagePath: String, type: ImageFileType?, size: Int): String {
        // Branches are tried in order (URL, local file, base64), and anything else throws. Glide's
        // submit().get() blocks the calling thread.
        return when {
            ImageTypeChecker.isUrl(imagePath) -> {
                val imageFileType = type ?: ImageFileType.fromUrl(imagePath) //input source 타입
                // The name is taken after the last slash, its extension is swapped, and the
                // extension is then appended again, so the stored name carries it twice; lookup
                // and write pass the same arguments and agree.
                val name = imagePath.substring(imagePath.lastIndexOf("/") + 1)

                // URL images are cached without a size segment, so size never changes which file
                // is returned.
                val cacheFile = cacheFileFor(withExtension(name, imageFileType.fileExt), imageFileType.fileExt, 0)
                if (cacheFile.exists()) {
                    cacheFile.canonicalPath
                } else {
                    val bitmap = Glide.with(ctx)
                        .asBitmap()
                        .apply(
                            GlideRequestOptions()
                                .signature(UrlModel(imagePath))
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        )
                        .load(imagePath)
                        .submit()
                        .get()

                    val bitmapFilename = createCacheFile(
                        fileName = withExtension(name, imageFileType.fileExt),
                        ext = imageFileType.fileExt,
                        maxSize = 0
                    ).apply {
                        FileOutputStream(this).use { fos ->
                            bitmap.compress(
                                imageFileType.bitmapCompressFormat,
                                imageFileType.defaultQuality,
                                fos
                            )
                        }
                    }

                    if (bitmapFilename.exists()) {
                        bitmapFilename.canonicalPath
                    } else {
                        throw Throwable("FileDownload fail")
                    }
                }
            }
            ImageTypeChecker.isLocalFile(imagePath) -> {
                val (width, height) = ImageUtils.getSize(imagePath)
                // Only a shorter side strictly greater than size triggers scaling: 3000x2000 with
                // size 1000 becomes 1500x1000, while size 2000 keeps the original.
                val needScale = size > 0 && minOf(width, height) > size
                // Bitmap.Config.ARGB_8888 로 디코딩할 수 없는 이미지는 변환해서 저장한다.
                val isSupported = ImageEditHelper.hasBitmapConfig(imagePath, Bitmap.Config.ARGB_8888)
                if (!needScale && isSupported) {
                    // A decodable image that needs no scaling is returned as its own path, and
                    // nothing is copied.
                    imagePath
                } else {
                    // The key is the file's hash plus the size segment, so one image requested at
                    // two sizes gets two cache files.
                    val hashName = FileUtils2.hashOf(File(imagePath))
                    val imageFileType = type ?: ImageFileType.fromFilePath(imagePath)
                    val cacheFile = cacheFileFor(hashName, imageFileType.fileExt, size)

                    if (cacheFile.exists()) {
                        cacheFile.canonicalPath
                    } else {
                        val filename = if (needScale) {
                            fitEvenSize(width, height, size)
                        } else {
                            // Without scaling, the image is still rewritten at its original
                            // dimensions; BitmapTransform is applied when ARGB_8888 decoding is
                            // not supported.
                            width to height
                        }.let { (newWidth, newHeight) ->
                            GlideRequestOptions()
                                .override(newWidth, newHeight)
                                .signature(UrlModel(imagePath))
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .let {
                                    if (isSupported) {
                                        it
                                    } else {
                                        it.transform(BitmapTransform())
                                    }
                                }
                        }.let {
                            Glide.with(ctx)
                                .asBitmap()
                                .apply(it)
                                .load(imagePath)
                                .submit()
                                .get()
                        }.let { resizeBitmap ->
                            createCacheFile(hashName, imageFileType.fileExt, size).apply {
                                FileOutputStream(this).use { fos ->
                                    resizeBitmap.compress(
                                        imageFileType.bitmapCompressFormat,
                                        imageFileType.defaultQuality,
                                        fos
                                    )
                                }
                            }
                        }

                        if (filename.exists()) {
                            filename.canonicalPath
                        } else {
                            throw Throwable("FileDownload fail")
                        }
                    }
                }
            }
            ImageTypeChecker.isBase64(imagePath) -> {
                // Expects a data URI such as data:image/png;base64,<payload>: the payload follows
                // the first comma, and the header lies between the first semicolon and that comma.
                val imageArray = imagePath.substring(imagePath.indexOf(",") + 1)
                val header =
                    imagePath.substring(imagePath.indexOf(";") + 1, imagePath.indexOf(","))
                if (header == "base64") {
                    val imageFileType =
                        type ?: ImageFileType.fromDataUri(imagePath) //input source 타입
                    // The name is the current time in milliseconds, so a base64 image is never
                    // read back from cache and each call writes a new file; size changes only the
                    // name.
                    val imageFile = createCacheFile(
                        fileName = System.currentTimeMillis().toString(),
                        ext = imageFileType.fileExt,
                        maxSize = size
                    )

                    try {
                        FileOutputStream(imageFile.canonicalPath).use { fos ->
                            fos.write(Base64.decode(imageArray, 0))
                        }
                    } catch (e: Exception) {
                        imageFile.delete()
                        throw e
                    }

                    imageFile.canonicalPath
                } else {
                    throw Throwable("FileDownload fail")
                }
            }
            else -> throw Throwable("Not supported type")
        }
    }

    /**
     * Builds the path without touching disk, so callers test exists() to find a cached file.
     */
    private fun cacheFileFor(fileName: String, ext: String, maxSize: Int) = File(
        getCacheDirectory(),
        if (maxSize <= 0) {
            "${from.folderName}_renderer_${fileName}.${ext}"
        } else {
            "${from.folderName}_renderer_${maxSize}_${fileName}.${ext}"
        }
    )

    private fun getCacheDirectory() = File("${ctx.cacheDir}/temp/${from.folderName}")


    /**
     * The loaded model is cast to DownloadedStickerModel and flagged after its JSON loads;
     * encryptionSuffix takes the sticker id as text.
     */
    private fun createDownloadedSticker(asset: ScpAssetModel): SodaSticker =
        (DownloadedStickerModel(SodaStickerContentType.SODA_STYLE).setFolderPathAndLoadJson(
            CommonScpAssetHelper.assetFolder(asset).toString()
        ) as DownloadedStickerModel).apply {
            isAiHair = true
            extension.packageFileExtProcessed = true
            encryptionSuffix = stickerId.toString()
        }

    override fun loadStickers(scriptIds: List<Number>, scriptVersions: List<Int>): Single<List<SodaSticker>> {
        // Each id passes through toInt before toLong, so a fractional value such as 12.7 becomes
        // 12.
        return fetchAssets(scriptIds.map { number -> number.toInt().toLong() }, scriptVersions)
    }

    /**
     * Images load one after another on the subscribing thread. On the first failure, onErrorReturn
     * emits "" and completes, so later images are skipped.
     */
    override fun loadImages(images: List<String>, imageFileType: ImageFileType?, maxSize: Int) =
        Observable.fromIterable(images)
            .map { item ->
                loadImage(imagePath = item, type = imageFileType, size = maxSize)
            }
            .observeOnMain()
            .onErrorReturn {
                ""
            }.toList()
}
