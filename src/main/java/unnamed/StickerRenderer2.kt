/*
 * Renders a sticker onto an image file, or onto no source, through an ImageCapturer and reports
 * the written files through a callback. renderFromPath sizes the input. For a GIF it first loads
 * the first frame on an IO scheduler and saves it as a JPEG; other paths render directly. Each
 * render replaces the previous output files in a per-instance render directory. release deletes
 * those files, cancels pending frame loads and suppresses later callbacks.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import com.bumptech.glide.Glide
import com.linecorp.kuru.impl.TrackerHolder
import com.linecorp.kuru.KuruEngine
import com.linecorp.sodacam.android.jsbridge.renderer.RenderInfo
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.utils.ImageFileType
import com.fendezo.workbag.util.ImageUtils
import java.io.File
import java.util.UUID
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.Observable as l08

class StickerRenderer2(private val context: Context) {

    /**
     * Holds the pending GIF frame load so release can cancel it.
     */
    private val disposables = c82()
    /**
     * Each instance gets its own render directory named from a random id, so instances never share
     * output files.
     */
    private val renderId = UUID.randomUUID().toString()
    private val renderDir = FileNameHelper.getRenderFileDir(renderId)

    /**
     * The most recently started capturer; it is replaced on each render.
     */
    private var renderer: ImageCapturer? = null

    private var path = ""
    private var outputFile: File? = null
    private var convertedFile: File? = null
    private var jpegFile: File? = null
    private var skipRender = false
    private var outputSizeBuilder = PreviewSizeCalculator()
    /**
     * Set by release. A capture that stops afterwards deletes its files instead of calling back.
     */
    private var released = false

    // Guards creation and removal of files in the render directory
    private object LockHolder

    /**
     * A timestamp plus a random UUID keeps names unique even for two files created in the same
     * millisecond.
     */
    private fun createOutputFile(ext: String): File =
        File(renderDir, "out_render_${System.currentTimeMillis()}_${UUID.randomUUID()}.$ext")

    /**
     * Blocks until Glide finishes decoding, so it must run off the main thread, as loadFirstFrame
     * arranges.
     */
    private fun loadBitmap(path: String): Bitmap {
        return Glide.with(context)
            .asBitmap()
            .load(path)
            .submit()
            .get()
    }

    /**
     * Writes at quality 100 to a temp file tracked in jpegFile so release can delete it, then
     * hands the file's path on.
     */
    private fun saveBitmapAsJpeg(bitmap: Bitmap, onFrame: (String) -> Unit) {
        val file = FileNameHelper.createTempFile("jpg")
        jpegFile = file
        file.outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
        onFrame(file.absolutePath)
    }

    /**
     * Decodes on the IO scheduler and delivers on the main one. A load failure reports an empty
     * RenderResult instead of rendering.
     */
    private fun loadFirstFrame(path: String, onFrame: (String) -> Unit, onFinished: (RenderResult) -> Unit) {
        val d = l08.fromCallable { loadBitmap(path) }
            .composeObservableSubscribeOnIo()
            .composeObservableObserveOnMain()
            .subscribe(
                { bitmap -> saveBitmapAsJpeg(bitmap, onFrame) },
                { onFinished(RenderResult()) },
            )
        d.addToDisposables(disposables)
    }

    fun renderFromPath(
        path: String,
        sticker: SodaSticker?,
        size: Size? = null,
        skipRender: Boolean = false,
        luaData: Map<String, String>? = null,
        imageFileType: ImageFileType = ImageFileType.JPG,
        onFinished: (RenderResult) -> Unit,
    ) {
        this.path = path
        this.skipRender = skipRender
        // Skipping returns before any callback, so onFinished is never invoked for that call.
        if (skipRender) return

        try {
            // Without an explicit size, the file's oriented width and height go through the size
            // calculator first.
            val size = size ?: ImageUtils.readOrientedSize(path).let {
                outputSizeBuilder.getPreviewSize(false, Size(it[0], it[1]))
            }

            val previewSize = outputSizeBuilder.getPreviewSize(false, size)

            // For a GIF only the first frame is rendered, saved as JPEG, so the output type is
            // forced to JPG.
            if (FileDeleter.getExtension(path) == "gif") {
                loadFirstFrame(
                    path,
                    onFrame = {
                        render(previewSize, it, sticker, luaData, ImageFileType.JPG, onFinished)
                    },
                    onFinished,
                )
            } else {
                render(previewSize, path, sticker, luaData, imageFileType, onFinished)
            }
        } catch (ex: Exception) {
            // Synchronous failures, such as an unreadable size, end in an empty result.
            onFinished(RenderResult())
        }
    }

    fun renderEmpty(
        outputSize: Size,
        sticker: SodaSticker?,
        luaData: Map<String, String>?,
        imageFileType: ImageFileType,
        onFinished: (RenderResult) -> Unit,
    ) {
        try {
            // An empty path gives the engine no source image and skips the China-mode conversion.
            render(outputSize, "", sticker, luaData, imageFileType, onFinished)
        } catch (ex: Exception) {
            onFinished(RenderResult())
        }
    }

    private fun render(
        size: Size,
        path: String,
        sticker: SodaSticker?,
        luaData: Map<String, String>?,
        imageFileType: ImageFileType,
        onFinished: (RenderResult) -> Unit,
    ) {
        // Removes the previous render's converted and output files before new ones are made.
        convertedFile?.delete()
        convertedFile = null
        outputFile?.delete()

        // Creation is locked so release cannot delete the directory at the same moment.
        outputFile = synchronized(LockHolder) {
            createOutputFile(imageFileType.fileExt)
        }

        // In China mode the source is also re-encoded at the target size into a second file, which
        // the callback then reports as resultPath.
        if (path.isNotEmpty() && ServiceType.isChina()) {
            convertedFile = synchronized(LockHolder) {
                createOutputFile(imageFileType.fileExt)
            }
            convertedFile?.outputStream()?.use { os ->
                ImageCapturer.loadScaledBitmap(path, size.width, size.height).compress(
                    imageFileType.bitmapCompressFormat,
                    imageFileType.defaultQuality,
                    os,
                )
            }
        }

        // Non-null because it was assigned just above.
        val outPath = outputFile!!.absolutePath

        val renderInfo = RenderInfo()
        renderInfo.videoPath = path
        renderInfo.outputPath = outPath
        renderInfo.stickerSlideValue = 1f
        renderInfo.sticker = sticker ?: SodaSticker.NULL
        renderInfo.orientation = size.width
        renderInfo.frameRate = size.height
        renderInfo.isFaceDetected = true

        renderer = ImageCapturer(
            object : ImageCapturer.CaptureListener {

                // The tracker's image flag is saved in onStarting and forced on for the capture;
                // onResult restores the saved value.
                private var prevIsImage = false
                private var result: String? = null

                override fun onStarting() {
                    prevIsImage = TrackerHolder.isImage.requireValue()
                    TrackerHolder.isImage.onNext(true)
                }

                override fun onStopping() {
                    // nop
                }

                override fun onResult(resultJson: String) {
                    this.result = resultJson
                    TrackerHolder.isImage.onNext(prevIsImage)
                }

                // Delivery is posted through HandlerUtils and the released check runs inside the
                // post. A release before the post runs therefore discards the files instead of
                // reporting them.
                override fun onStopped() {
                    HandlerUtils.post {
                        if (!released) {
                            onFinished(
                                RenderResult(
                                    resultPath = convertedFile?.absolutePath ?: outPath,
                                    path = outPath,
                                    result = result,
                                ),
                            )
                        } else {
                            convertedFile?.delete()
                            convertedFile = null
                            outputFile?.delete()
                            outputFile = null
                        }
                    }
                }

                override fun onFinished() {
                    // The Lua key-value pairs are written into the engine's sticker config when
                    // the capturer finishes.
                    luaData?.forEach { (k, v) ->
                        KuruEngine.StickerConfig.LuaData.setString(k, v)
                    }
                }
            },
            renderInfo,
            context,
            imageFileType,
        ).also {
            it.start()
        }
    }

    fun release() {
        released = true
        path = ""

        outputFile?.delete()
        outputFile = null
        convertedFile?.delete()
        convertedFile = null
        jpegFile?.delete()
        jpegFile = null

        disposables.clear()

        // Runs under the same lock as file creation, so a render cannot add a file while the
        // directory is removed.
        synchronized(LockHolder) {
            FileDeleter.deleteDir(renderDir)
        }
    }

    /**
     * Affects only renders that start afterwards.
     */
    fun setOutputSizeBuilder(outputSizeBuilder: PreviewSizeCalculator) {
        this.outputSizeBuilder = outputSizeBuilder
    }

    companion object
}

/**
 * What a sticker render hands back: resultPath is the file to use (the China-mode re-encoded
 * source, else the output), path the engine's output file, result the script's result JSON.
 * All are null when the render or the GIF frame load failed.
 */
data class RenderResult(
    val resultPath: String? = null,
    val path: String? = null,
    val result: String? = null,
)
