/*
 * Renders stickers onto images and returns the result as a file path, script JSON and, optionally,
 * a base64 data URI. renderScriptedImage accepts either a file path or a base64 data string and
 * turns it into a file. It then loads the stickers in the requested id order, works out an output
 * size and passes everything to renderStickers, which applies each sticker in turn through
 * renderStickerWithPath. renderFromUrls instead loads images from a list of sources and renders
 * each sticker with renderSticker, recording the resolved paths in a companion list that all
 * instances share. Every render uses the same StickerRenderEngine and sizeProvider, and reset
 * empties the shared list and releases the engine.
 */
package unnamed

import unnamed.FileNameHelper as CacheDirs
import android.content.Context
import android.util.Base64
import android.util.Log
import android.util.Size
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.utils.ImageFileType
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import com.fendezo.workbag.util.ImageUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain
import com.linecorp.sodacam.android.utils.subscribeOnIoThread as subscribeOnIo

/**
 * 스티커 적용된 이미지를 렌더링하고 저장 한다.
 */
class StickerImageExporter(ctx: Context, val resourceLoader: StickerSource) {

    private val context = ctx
    /**
     * One engine serves every render method of this instance; reset releases it.
     */
    private val engine = StickerRenderEngine(ctx)

    // 최대 저장 길이를 넘지 않도록 저장 크기를 계산한다.
    private val sizeProvider = object : SizeProvider {
        // The forPreview flag is ignored and the cap is always the smaller of the license limit
        // and the configured photo-edit limit; limits of 4096 and 3000, for example, give 3000.
        override fun getSize(forPreview: Boolean, size: Size): Size =
            computeSaveSize(context, size, min(LicenseEvents.getInstance().getMaxSaveLength(), DeviceTier.getDeviceMemoryLevel().maxPhotoEditSaveLength), false)
    }


    /**
     * Holds the last non-empty imageData passed to renderScriptedImage. A later call with null or
     * empty imageData reuses it, and if nothing is stored that call fails with
     * IllegalArgumentException.
     */
    private var cachedImageData: String? = null

    /**
     * Applies the stickers one at a time in list order, because concatMapSingle waits for each
     * render before it starts the next. Each render reads ret.imagePath, so it works on whatever
     * path the previous update left there. The result is the path and script JSON that ret holds
     * at the end, and any failed render fails the whole Single.
     */
    fun renderStickers(imagePath: String, assetStickers: List<SodaSticker>, size: Size? = null, fileType: ImageFileType, map: Map<String, String>?) :
            Single<kotlin.Pair<String, String?>> {

        val ret = RenderState(imagePath)
        return Observable.fromIterable(assetStickers).concatMapSingle { sticker ->
            ret.status
            ret.imagePath
            renderStickerWithPath(ret.imagePath, sticker, size, fileType, map).doOnSuccess { (path, json) ->
                ret.status
                ret.update(path, json)
            }
        }.toList().map { ret.imagePath to ret.scriptJson }
    }

    /**
     * Here scriptJsonFlag and effectJsonFlag act as the requested output width and height. When
     * returnPreviewImage is false, the data URI in the result is an empty string.
     */
    fun renderScriptedImage(
        scriptIds: List<Int>,
        scriptVersions: List<Int>,
        scriptJsonFlag: Int = 0,
        effectJsonFlag: Int = 0,
        analyticsKeyMap: Map<String, String>? = null,
        imageData: String? = null,// base64 형식, 또는 path 형식의 이미지 데이터
        imageFileType : ImageFileType? = null,
        returnPreviewImage: Boolean = true,
        crypto: Int = 0
    ) : Single<ExportResult> {
        Objects.toString(scriptIds)
        Objects.toString(scriptVersions)

        val path: String
        if (!imageData.isNullOrEmpty()) {
            cachedImageData = imageData
            path = imageData
        } else {
            path = cachedImageData ?: return Single.error(IllegalArgumentException("no imageData"))
        }
        // A path that exists on disk is treated as a file and anything else as an encoded image
        // string; this choice also decides how the file type is inferred when none is given.
        val exists = File(path).exists()
        val type = imageFileType ?: if (exists) ImageFileType.fromFilePath(path)
            else ImageFileType.fromImageData(path)  //base64 인 경우 보정하기 위함
        val convertFile: Single<String> =
            if (exists) {
                // An empty resolved list becomes an empty path rather than an error.
                resourceLoader.loadImages(listOf(path), type, crypto).map { it.firstOrNull() ?: "" }
            }
            // 이미지가 base64 타입이면 임시파일로 파일이미지로 저장(imagePath 형식으로 통일)
            else Single.fromCallable { saveBase64ToFile(path, type) ?: "" }  //저장 성공 여부와 관계없이 다음 단계로 이행할 예정

        // The stickers are reordered to match scriptIds, and an id with no loaded sticker makes
        // first throw NoSuchElementException, which fails the Single.
        return Single.zip(convertFile, resourceLoader.loadStickers(scriptIds, scriptVersions), BiFunction { imagePath: String, assetStickers: List<SodaSticker> ->
            imagePath to scriptIds.map { id -> assetStickers.first { it.stickerId == id } }

        }).flatMap { (imagePath, assetStickers) ->
            // 너비/높이 중 하나만 주어지면 원본 비율로 나머지를 계산
            val size = if (scriptJsonFlag > 0 && effectJsonFlag > 0) {
                Size(scriptJsonFlag, effectJsonFlag)
            } else if (scriptJsonFlag <= 0 && effectJsonFlag <= 0) {
                null
            } else {
                val dims = ImageUtils.getImageSize(imagePath)
                val original = Size(dims[0], dims[1])
                // For a 4000x3000 image, a width of 1000 gives 1000x750 and a height of 600 gives
                // 800x600; integer division drops any fraction.
                if (scriptJsonFlag > 0) Size(scriptJsonFlag, original.height * scriptJsonFlag / original.width)
                else Size(original.width * effectJsonFlag / original.height, effectJsonFlag)
            }
            renderStickers(imagePath, assetStickers, size, type, analyticsKeyMap)

        }.flatMap { (imagePath, scriptJson) ->
            Single.fromCallable {
                ExportResult(imagePath, if (returnPreviewImage) toBase64DataUri(imagePath, type) else "", scriptJson)
            }.subscribeOnIo()
        }.subscribeOnIo().doOnSuccess { }.doOnError { Objects.toString(it) }

    }

    /**
     * Decodes the image with its long side bounded by the larger target dimension and re-encodes
     * it into a new export file at the type's default quality. It then reads that file back and
     * returns it as a data URI base64-encoded without line wraps. Any failure, including a missing
     * output file, is printed and yields an empty string.
     */
    private fun toBase64DataUri(imagePath: String, imageType: ImageFileType?): String {
        val MAX_SIZE = 1024 * 8
        var fis: FileInputStream? = null
        var bos: ByteArrayOutputStream? = null

        try {
            val _targetSize = getScaledSizeForPath(context, imagePath, min(LicenseEvents.getInstance().getMaxSaveLength(), DeviceTier.getDeviceMemoryLevel().maxPhotoEditSaveLength), false)
            // A 3000x2000 target, for example, gives 3000.
            val longSide = if( _targetSize.width > _targetSize.height ) _targetSize.width else _targetSize.height
            val scaledDecode = ImageUtils.decodeBitmap(File(imagePath), longSide)

            val fileType = imageType ?: ImageFileType.fromFilePath(imagePath)
            val uri =  CacheDirs.createExportFile("." + fileType.fileExt).absolutePath
            BitmapUtils.saveBitmap(scaledDecode, fileType.bitmapCompressFormat, fileType.defaultQuality, uri)
            if(File(uri).exists()){
                fis = FileInputStream(uri)

                bos = ByteArrayOutputStream()
                val buf = ByteArray(MAX_SIZE)

                var readLen = 0
                // Reads in 8 KiB chunks and writes only the readLen bytes actually filled,
                // stopping when read returns -1 at end of file.
                while (fis.read(buf).also { it -> readLen = it } != -1) {
                    bos.write(buf,0, readLen)
                }
                return "data:" +fileType.mimeType+";base64,"+ Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)

            }else throw Throwable("Failed to write file")
        }
        catch (e: Throwable) {
            e.printStackTrace()
            return ""
        }finally {
            try{
                fis?.close()
            }catch (e :IOException){}
            try{
                bos?.close()
            }catch (e :IOException){}
        }
    }

    /**
     * Empty entries from the image loader are dropped, and if none remain the result is an
     * ExportResult with empty path and data and no sticker is rendered. Otherwise the stickers
     * render in scriptIds order and the result holds what the final update stored in resultPack.
     */
    fun renderFromUrls(
        scriptIds: List<Int>,
        scriptVersions: List<Int>,
        imageUrlCombination:List<String>,
        previewWidth: Int,
        previewHeight: Int,
        analyticsKeyMap: Map<String, String>,
        imageFileType : ImageFileType?
    ): Single<ExportResult> {
        // The companion list is cleared first, so paths left by an earlier call on any instance
        // are dropped.
        pendingStickers.clear()

        return Single.zip(resourceLoader.loadImages(imageUrlCombination, imageFileType), resourceLoader.loadStickers(scriptIds, scriptVersions),
            BiFunction { svc: List<String>, sticker: List<SodaSticker> ->
                svc.filter { it.isNotEmpty()} to scriptIds.map { id -> sticker.first { it.stickerId == id } }
            })
            .flatMap { (resolvedSvcList, stickerList) ->
                if (resolvedSvcList.isNotEmpty()) {
                    // The resolved paths stay in the shared list until this chain succeeds or
                    // reset is called.
                    pendingStickers.addAll(resolvedSvcList)

                    val resultPack = RenderState("")

                    Observable.fromIterable(stickerList).concatMapSingle { sticker ->
                        var size = Size( previewWidth, previewHeight)
                        // If the preview width or height is not positive, the size of the last
                        // resolved image, capped through sizeProvider, is used instead.
                        if (previewWidth <= 0 || previewHeight <= 0) {
                            val dims = ImageUtils.getImageSize(resolvedSvcList.last())
                            size = sizeProvider.getSize(false, Size(dims[0], dims[1]))
                        }

                        // Unlike renderStickerWithPath, this call passes no image path. The size
                        // goes through computeSaveSize again without upscaling, and JPG is used
                        // when no type is given.
                        renderSticker(sticker, computeSaveSize(context, size, allowUpscale = false), imageFileType ?: ImageFileType.JPG, analyticsKeyMap)
                            .doOnSuccess { result ->
                                resultPack.update(result.first, result.second)
                            }
                    }
                    .toList()
                    .observeOnIo()
                    .map {
                        val savedImagePath = resultPack.imagePath
                        val baseData = toBase64DataUri(savedImagePath, imageFileType)
                        ExportResult(savedImagePath, baseData, resultPack.scriptJson)
                    }
                    .observeOnMain()
                    .doOnSuccess { pendingStickers.clear() }
                } else Single.just(ExportResult("", ""))
            }
    }

    /**
     * The list is companion state, so clearing it affects every exporter, while release applies
     * only to this instance's engine.
     */
    fun reset(){
        pendingStickers.clear()
        engine.release()

    }

    /**
     * Turns the renderer's callback into a Single after setting usePersonalBeautyInImage to false.
     * The result uses resultPath, falls back to tempPath, and fails with RuntimeException when
     * both are null.
     */
    private fun renderSticker(
        sticker: SodaSticker,
        size: Size,
        type: ImageFileType,
        map: Map<String, String>?,
    ): Single<kotlin.Pair<String, String?>> {
        return Single.create { emitter ->
            val current = KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage = false
            engine.getRenderer(sizeProvider).renderSticker(size, sticker, map, type) { renderResult ->
                KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage = current
                val path = renderResult.resultPath ?: renderResult.tempPath
                if (path != null) {
                    emitter.onSuccess(path to renderResult.scriptJson)
                } else {
                    emitter.onError(RuntimeException("rendering failed"))
                }
            }
        }
    }

    /**
     * 스티커 적용된 이미지를 렌더링 한다.
     * - 렌더링 동안 개인 뷰티 설정을 끄고, 완료 후 원래 값으로 되돌린다.
     */
    private fun renderStickerWithPath(
        imagePath: String,
        sticker: SodaSticker,
        size: Size?,
        type: ImageFileType,
        map: Map<String, String>?
    ): Single<kotlin.Pair<String, String?>>  {
        return Single.create { emitter ->
            val current =  KuruEngineWrapper.ServiceConfig.INSTANCE.let {
                // also hands back the old value after the property is switched off, so current
                // keeps the prior setting for the callback to restore.
                it.usePersonalBeautyInImage.also { _ ->  it.usePersonalBeautyInImage = false }
            }
            engine.getRenderer(sizeProvider).renderOnImage(
                imagePath,
                sticker,
                size,
                params = map,
                fileType = type
            ) { renderResult ->
                KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage = current
                renderResult.tempPath
                renderResult.resultPath
                renderResult.scriptJson
                // resultPath takes priority over tempPath.
                val path = renderResult.resultPath ?: renderResult.tempPath
                if (path != null) emitter.onSuccess(path to renderResult.scriptJson)
                else emitter.onError(RuntimeException("rendering failed"))
            }
        }
    }

    // 이미지 형식으로 encoding 된 string 파일인 경우 임시 이미지 파일로 변환
    private fun saveBase64ToFile(base64Image: String, imageType: ImageFileType): String? {
        try {
            // Expects the data URI layout data:image/png;base64,<payload>, where the text between
            // the first ';' and the first ',' must be exactly base64; the payload after the comma
            // is decoded into a new import file with the type's extension. Any other encoding
            // returns null, and a string without a comma makes substring throw, which is logged
            // and also returns null.
            val pureBase64Encoded = base64Image.substring(base64Image.indexOf(",") + 1)
            val encodingType: String = base64Image.substring(base64Image.indexOf(";") + 1, base64Image.indexOf(","))

            if (encodingType == "base64")
            {
                val imagePath: String =   CacheDirs.createImportFile("." + imageType.fileExt).absolutePath
                FileOutputStream(imagePath).use { fout ->
                    fout.write(Base64.decode(pureBase64Encoded, Base64.DEFAULT))
                }

                return imagePath
            }
        } catch (e: Exception) {
            Log.w("Image is not saved.", e)
        }

        return null
    }

    companion object {
        private val processing = AtomicBoolean(false)

        /**
         * Lives in the companion, so all exporters share one list; it holds the resolved image
         * paths from renderFromUrls.
         */
        private val pendingStickers = mutableListOf<String>()
    }
}
