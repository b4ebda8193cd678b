/*
 * Renders sticker scripts onto images through a render engine and returns the result path, an
 * optional base64 data URI of it, and a preview path. renderScript takes one image, either a file
 * path or a data URI, and remembers it for later calls. It loads the image and the stickers
 * together through resourceLoader, works out the output size, and chains the stickers through
 * renderAssets so each one renders onto the previous output. renderScripts instead renders each
 * sticker from an empty canvas sized from the first image and keeps only the last result. Every
 * render turns the engine's personal-beauty flag off and restores it in the render callback.
 */
package unnamed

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
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain
import com.linecorp.sodacam.android.utils.subscribeOnIoThread as subscribeOnIo
import unnamed.applySchedulers as ioToMain

class ImageSticker(ctx: Context, val resourceLoader: StickerSource) {
    /**
     * The last non-empty input image given to renderScript, reused when a later call passes none;
     * reset does not clear it.
     */
    private var imageData: String? = null

    /**
     * Clears the list held in the companion object, which every instance shares, and releases all
     * outputs the engine has added so far.
     */
    fun reset() {
        processedStickers.clear()
        renderEngine.releaseAll()
    }

    private val context = ctx

    /**
     * Caps the preview size at the smaller of the device's max texture size and its memory tier's
     * max save length, so 4096 and 3000 give a 3000 cap; forCamera is not used.
     */
    private val sizeResolver = object : PreviewSizeCalculator() {
        override fun getPreviewSize(forCamera: Boolean, size: Size): Size {
            val maxPhotoDimension = DeviceInfoStore.getInstance().maxTextureSize
            val maxPhotoEditSaveLength = DeviceTier.getDeviceMemoryLevel().maxPhotoEditSaveLength
            val maxTextureSize = min(maxPhotoDimension, maxPhotoEditSaveLength)
            return EditImageHelper.computeEditSize(context, size, maxTextureSize, false)
        }
    }

    /**
     * Each render adds a new output here, and the outputs stay until reset releases them.
     */
    private val renderEngine = RenderOutputManager(ctx)

    fun renderScript(
        scriptIds: List<Int>,
        scriptVersions: List<Int>,
        width: Int = 0,
        height: Int = 0,
        param: Map<String, Any?>? = null,
        inputImage: String? = null,
        fileType: ImageFileType? = null,
        encode: Boolean = true,
        maxSize: Int = 0
    ): Single<StickerResult3> {

        // A non-empty inputImage wins and is stored; otherwise the stored imageData is used; with
        // neither, the Single fails with IllegalArgumentException before anything loads.
        val iped = inputImage
            ?.takeIf { it.isNotEmpty() }
            ?.also { imageData = it }
            ?: imageData
            ?: return Single.error(IllegalArgumentException("no imageData"))

        // A string naming an existing file counts as a path and anything else as a data URI;
        // without fileType, the type is read from the path or from the string itself.
        val isPath = File(iped).exists()
        val finalFileType: ImageFileType = fileType
            ?: if (isPath) ImageFileType.fromFilePath(iped) else ImageFileType.fromExtension(iped)

        // Paths load through resourceLoader with maxSize, and an empty result list gives ""; data
        // URIs are decoded to a file only when subscribed, and a failed decode also gives "".
        val imageFiles = if (isPath) {
            resourceLoader.loadImages(listOf(iped), finalFileType, maxSize)
                .map { it.firstOrNull().orEmpty() }
        } else Single.fromCallable { saveBase64Image(iped, finalFileType).orEmpty() }

        return imageFiles
            .zipWith(resourceLoader.loadStickers(scriptIds, scriptVersions)) { imageFile, stickers ->
                val ids = scriptIds
                // Stickers are put in scriptIds order; first throws NoSuchElementException,
                // failing the Single, if an id has no loaded sticker, and a repeated id renders
                // the same sticker twice.
                Pair(imageFile, ids.map { id -> stickers.first { it.stickerId == id.toLong() } })
            }
            .flatMap { (imageFile, stickers) ->
                val size = when {
                    width > 0 && height > 0 -> Size(width, height)
                    width > 0 || height > 0 -> {
                        val previewSize = ImageUtils.readOrientedSize(imageFile)
                        val aspectSize = Size(previewSize[0], previewSize[1])
                        when {
                            width > 0 -> Size(width, width * aspectSize.height / aspectSize.width)
                            else -> Size(height * aspectSize.width / aspectSize.height, height)
                        }
                    }
                    else -> null
                }
                // Encoding runs once, after all stickers have rendered; with encode false the data
                // URI field is "".
                renderAssets(imageFile, stickers, size, finalFileType, param).flatMap { (imagePath, previewImagePath) ->
                    Single.fromCallable {
                        StickerResult3(imagePath, if (encode) encodeImageToDataUri(imagePath, finalFileType) else "", previewImagePath)
                    }.ioToMain()
                }
            }
            .ioToMain()
            .doOnSuccess {}
            .doOnError {
                it.toString()
            }
    }

    fun renderScripts(
        scriptIds: List<Int>,
        scriptVersions: List<Int>,
        imageUrls: List<String>,
        width: Int,
        height: Int,
        param: Map<String, Any?>,
        fileType: ImageFileType?
    ): Single<StickerResult3> {
        // The shared list is cleared here and again on success, so overlapping calls on any
        // instance clear each other's entries.
        processedStickers.clear()

        return resourceLoader.loadImages(imageUrls, fileType)
            .zipWith(resourceLoader.loadStickers(scriptIds, scriptVersions)) { imageFiles, stickers ->
                val ids = scriptIds
                // Empty paths are dropped; if none remain, the result holds empty strings and no
                // sticker renders.
                Pair(imageFiles.filter { it.isNotEmpty() }, ids.map { id -> stickers.first { it.stickerId == id.toLong() } })
            }
            .flatMap { (imageFiles, stickers) ->
                if (imageFiles.isEmpty()) return@flatMap Single.just(StickerResult3("", ""))

                processedStickers.addAll(imageFiles)

                val resultImageHolder = ResultHolder("")
                // Stickers render one at a time, each from an empty canvas rather than the
                // previous output, so the holder ends with the last sticker's result only.
                Observable.fromIterable(stickers)
                    .concatMapSingle { sticker ->
                        val size = if (width <= 0 || height <= 0) {
                            val previewSize = ImageUtils.readOrientedSize(imageFiles.first())
                            val aspectSize = Size(previewSize[0], previewSize[1])
                            sizeResolver.getPreviewSize(false, aspectSize)
                        } else Size(width, height)
                        val editSize = EditImageHelper.computeEditSize(context, size, limitToScreen = false)
                        // Rendering falls back to JPG, but encoding passes the original fileType,
                        // so a null there makes encodeImageToDataUri take the type from the result
                        // path.
                        val fallbackFileType = fileType ?: ImageFileType.JPG
                        renderSticker(sticker, editSize, fallbackFileType, param).doOnSuccess {
                            resultImageHolder.update(it.first, it.second)
                        }
                    }
                    .toList()
                    .subscribeOnIo()
                    .map {
                        val encoded = encodeImageToDataUri(resultImageHolder.imagePath, fileType)
                        StickerResult3(resultImageHolder.imagePath, encoded, resultImageHolder.previewImagePath)
                    }
                    .observeOnMain()
                    .doOnSuccess { processedStickers.clear() }
            }
    }

    fun renderAssets(
        imagePath: String,
        assetStickers: List<SodaSticker>,
        editSize: Size? = null,
        fileType: ImageFileType,
        param: Map<String, Any?>?
    ): Single<kotlin.Pair<String, String?>> {

        // The holder starts at the input path, so an empty sticker list returns that path with a
        // null preview.
        val resultImageHolder = ResultHolder(imagePath)

        // Each sticker is rendered on top of the previous sticker's output.
        return Observable.fromIterable(assetStickers)
            .concatMapSingle { sticker ->
                renderSingle(resultImageHolder.imagePath, sticker, editSize, fileType, param).doOnSuccess {
                    resultImageHolder.update(it.first, it.second)
                }
            }
            .toList()
            .map {
                resultImageHolder.imagePath to resultImageHolder.previewImagePath
            }
    }

    private fun renderSticker(
        sticker: SodaSticker,
        size: Size,
        fileType: ImageFileType,
        param: Map<String, Any?>?
    ): Single<Pair<String, String>> {
        // The flag is saved before rendering and restored only inside the callback, so it stays
        // false until the engine reports back; resultPath is preferred over path, and a missing
        // preview becomes "".
        return Single.create { emitter ->
            val usePersonalBeautyInImage = KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage = false
            val output = renderEngine.addOutput(sizeResolver)
            output.renderEmpty(size, sticker, param.toLuaData(), fileType) { renderResult ->
                KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage =
                    usePersonalBeautyInImage
                val imagePath = renderResult.resultPath ?: renderResult.path
                if (imagePath != null) {
                    emitter.onSuccess(Pair(imagePath, renderResult.result.orEmpty()))
                } else {
                    emitter.onError(RuntimeException("rendering failed"))
                }
            }
        }
    }

    /**
     * Like renderSticker, but renders onto the image at imagePath, and editSize may be null.
     */
    private fun renderSingle(
        imagePath: String,
        sticker: SodaSticker,
        editSize: Size?,
        fileType: ImageFileType,
        param: Map<String, Any?>?
    ): Single<Pair<String, String>> {

        return Single.create<Pair<String, String>> { emitter ->
            // Personal beauty is turned off while rendering and restored afterwards.
            val usePersonalBeautyInImage = KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage = false
            renderEngine.addOutput(sizeResolver)
                .renderFromPath(imagePath, sticker, editSize, luaData = param.toLuaData(), imageFileType = fileType) { renderResult ->
                    KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage =
                        usePersonalBeautyInImage
                    (renderResult.resultPath ?: renderResult.path)
                        ?.let { filePath ->
                            emitter.onSuccess(Pair(filePath, renderResult.result.orEmpty()))
                        } ?: emitter.onError(RuntimeException("rendering failed"))
                }
        }
    }

    /**
     * Decodes the image bounded by the longer edge of its edit size, saves it with the type's
     * default quality to a new encode file, and reads that file back into a data URI; any failure
     * is printed and gives "".
     */
    private fun encodeImageToDataUri(
        imagePath: String,
        fileType: ImageFileType?
    ): String {
        var fs: FileInputStream? = null
        var bos: ByteArrayOutputStream? = null
        try {
            val editSize = EditImageHelper.getImageSize(
                context,
                imagePath,
                min(
                    DeviceInfoStore.getInstance().maxTextureSize,
                    DeviceTier.getDeviceMemoryLevel().maxPhotoEditSaveLength
                ), false
            )
            // The longer edge is the decode bound, so a 3000x2000 edit size gives 3000.
            val size =
                if (editSize.width > editSize.height) editSize.width else editSize.height
            val byteImage = ImageUtils.decodeSquareFile(File(imagePath), size)

            val targetFileType = fileType ?: ImageFileType.fromFilePath(imagePath)
            val imageUri =
                FileNameHelper.createEncodeFile("." + targetFileType.fileExt).absolutePath

            BitmapUtils.saveBitmap(
                byteImage ?: throw IOException("cannot decode $imagePath"),
                targetFileType.bitmapCompressFormat, targetFileType.defaultQuality, imageUri
            )
            val imageFile = File(imageUri)
            if (imageFile.exists()) {
                fs = FileInputStream(imageUri)
                bos = ByteArrayOutputStream()
                val buffer = ByteArray(8192)
                var count = 0
                // Copies the file in 8 KB chunks until read returns -1 at end of stream.
                while (fs.read(buffer).also { count = it } != -1) {
                    bos.write(buffer, 0, count)
                }
                return "data:${targetFileType.mimeType};base64,${
                    Base64.encodeToString(
                        bos.toByteArray(),
                        Base64.NO_WRAP
                    )
                }"
            } else {
                throw Throwable("Failed to write file")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            try { fs?.close() } catch (e: IOException) {}
            try { bos?.close() } catch (e: IOException) {}
        }
        return ""
    }

    /**
     * Expects "data:<mime>;base64,<payload>": the text after the first comma is the payload and
     * the text between the first semicolon and that comma must be "base64". Without a comma the
     * range throws, and the catch returns null.
     */
    private fun saveBase64Image(base64String: String, imageFileType: ImageFileType): String? {
        return try {
            val cropBase64 = base64String.substring(base64String.indexOf(",", 0, false) + 1)
            val cropBase64Type = base64String.substring(
                base64String.indexOf(";", 0, false) + 1,
                base64String.indexOf(",", 0, false)
            )

            if (cropBase64Type == "base64") {
                // The file extension comes from imageFileType, not from the MIME type inside the
                // string.
                val imageUri = FileNameHelper.createDecodeFile("." + (imageFileType.fileExt)).absolutePath
                FileOutputStream(imageUri).use { it.write(Base64.decode(cropBase64, Base64.DEFAULT)) }
                imageUri
            } else null
        } catch (e: Exception) {
            Log.w("Image is not saved.", e)
            null
        }
    }

    /** The script params as the engine's Lua string values; null values are left out. */
    private fun Map<String, Any?>?.toLuaData(): Map<String, String>? =
        this?.filterValues { it != null }?.mapValues { it.value.toString() }

    companion object {
        /**
         * Companion members are shared by every instance, so renderScripts and reset on one
         * instance clear the list for all.
         */
        private val processedStickers: MutableList<String> = mutableListOf()
        private val isInitialized = AtomicBoolean(false)
    }

    /**
     * The path the next sticker renders onto and the preview path of the last render; update
     * replaces both with a render's result.
     */
    private class ResultHolder(var imagePath: String) {
        var previewImagePath: String? = null

        fun update(imagePath: String, previewImagePath: String?) {
            this.imagePath = imagePath
            this.previewImagePath = previewImagePath
        }
    }
}
