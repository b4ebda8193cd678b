/*
 * Renders one edited frame off the main thread and writes it to editInfo.outputPath as a
 * compressed image, reporting progress through CaptureListener. start posts setupEngine and then
 * finishEngine to a worker HandlerThread. setupEngine builds an ImageReader and an
 * EditPreviewRenderer that is given that reader, and finishEngine drives the renderer and reads
 * the result JSON from the engine. When a frame arrives, the reader's listener runs on a second
 * HandlerThread, copies the frame into a Bitmap and hands it to saveBitmap, which then calls
 * finishCapture. finishCapture posts releaseResources back to the worker thread, where the stopped
 * flag is set before the renderer, the reader and both threads are torn down.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.Rect
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread

import com.linecorp.kuru.KuruEngine
import com.linecorp.sodacam.android.jsbridge.renderer.RenderInfo
import com.linecorp.sodacam.android.utils.ImageFileType
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import com.fendezo.workbag.util.ImageUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * @param listener     capture 진행 상태를 notify하기 위한 listener
 * @param editInfo     capturer에 사용될 정보들
 * @param context      renderer를 생성하는데 필요함
 * @param fileType     bitmap 저장 포멧 정보
 */
class ImageCapturer(
    private val listener: CaptureListener,
    private val editInfo: RenderInfo,
    private val context: Context,
    private val fileType: ImageFileType
) {
    companion object {
        /**
         * Started here so its looper exists when start builds the worker Handler from it.
         */
        private fun createWorkerThread(): HandlerThread {
            return HandlerThread(ImageCapturer::class.java.getSimpleName() + "Thread").apply {
                start()
            }
        }

        private fun createImageReaderThread(): HandlerThread {
            return HandlerThread("imageReaderHandlerThread").apply {
                start()
            }
        }

        /**
         * Reading imageReaderThread here creates and starts that thread lazily, so image callbacks
         * run on it rather than on the worker thread.
         */
        private fun createCallbackHandler(controller: ImageCapturer): Handler {
            return Handler(controller.imageReaderThread.looper)
        }

        /**
         * path의 이미지를 width, height 범위로 decode 하고, crop 영역이 있으면 잘라서 반환.
         */
        fun loadScaledBitmap(path: String, width: Int, height: Int): Bitmap {
            // If decodeBoundedFile returns null, this line throws NullPointerException.
            val bitmap: Bitmap = ImageUtils.decodeBoundedFile(File(path), width, height)!!
            val cropRect = ImageUtils.calculateCropRect(bitmap, width, height)
            val origBounds = Rect(0, 0, bitmap.width, bitmap.height)
            // The decoded bitmap is returned untouched when there is no crop or the crop covers
            // the whole image, so no extra copy is made.
            return if (cropRect == null || origBounds == cropRect) {
                bitmap
            } else {
                val newBitmap =
                    Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height())
                // createBitmap can hand back the same object, so the original is recycled only
                // when a new one was made and the returned bitmap is never recycled here.
                if (newBitmap != bitmap) bitmap.recycle()
                newBitmap
            }
        }
    }

    interface CaptureListener {
        fun onStopping()
        fun onStarting()
        fun onResult(result: String)
        fun onFinished()
        fun onStopped()
    }

    private val workerThread: HandlerThread by lazy { createWorkerThread() }
    private val imageReaderThread: HandlerThread by lazy { createImageReaderThread() }
    private val callbackHandler: Handler by lazy { createCallbackHandler(this) }

    /**
     * Set by start and cleared by releaseResources; finishCapture does nothing while it is null.
     */
    private var handler: Handler? = null
    private var renderer: EditPreviewRenderer? = null
    private var imageReader: ImageReader? = null

    /**
     * Holds the last non-empty _resultJson value read from the engine; start clears it.
     */
    private var resultJson = ""
    /**
     * Written on the worker thread by releaseResources and read on the image reader thread, so
     * checks there see a stop without delay.
     */
    @Volatile
    private var stopped = false

    /**
     * Runs on the worker thread right after setupEngine. If setupEngine returned early and left no
     * renderer, only the final JSON read and onResult run.
     */
    private fun finishEngine() {
        listener.onStarting()
        renderer?.let { rendererSafe ->
             while (!rendererSafe.isReady()) {
                 rendererSafe.onPause()
             }

            // The JSON is polled between each step, and a later empty read never overwrites an
            // earlier non-empty one.
            loadResultJson()
            listener.onStopping()
            loadResultJson()
            rendererSafe.onPause()
            Thread.sleep(10L)
            loadResultJson()
            rendererSafe.drawPreviewFrame()
        }
        loadResultJson()
        listener.onResult(resultJson)
    }

    private fun loadResultJson() {
        KuruEngine.StickerConfig.LuaData.getString("_resultJson", "")!!.let {
            if (it.isNotEmpty()) {
                resultJson = it
            }
        }
    }

    /**
     * Called on the image reader thread with a frame or with null. Without a reader or an output
     * path, the image is recycled and capture ends without writing anything.
     */
    private fun saveBitmap(image: Bitmap?) {
        if (imageReader == null) {
            image?.recycle()
            finishCapture()
            return
        }
        val outputPath = editInfo.outputPath

        if (outputPath.isNullOrEmpty()) {
            image?.recycle()
            finishCapture()
            return
        }

        // A FileNotFoundException is swallowed, so an unopenable path still reaches finishCapture,
        // and the finally block recycles the image in every case.
        try {
            FileOutputStream(outputPath).use { fos ->
                image?.compress(fileType.bitmapCompressFormat, fileType.defaultQuality, fos)
            }
        } catch (e: FileNotFoundException) {
            //do nothing...
        } finally {
            image?.recycle()
        }
        finishCapture()
    }

    private fun setupEngine() {
        // A null videoPath stops here before any reader or renderer exists, while an empty one
        // still renders over an empty bitmap.
        val videoPath = editInfo.videoPath
        videoPath ?: kotlin.run {
            listener.onStopped()
            return
        }

        // The reader takes the same editInfo.orientation and editInfo.frameRate pair that the
        // renderer and loadScaledBitmap take, and holds at most one image at a time.
        imageReader = ImageReader.newInstance(
            editInfo.orientation, editInfo.frameRate,
            PixelFormat.RGBA_8888,
            1
        ).also {
            it.setOnImageAvailableListener(object : ImageReader.OnImageAvailableListener {
                override fun onImageAvailable(reader: ImageReader?) {
                    // The stopped and null checks are repeated after acquiring the image, because
                    // releaseResources can run on the worker thread in between.
                    if (imageReader == null) {
                        return
                    }
                    if (stopped) {
                        return
                    }
                    val image = reader?.acquireLatestImage()
                    // Any miss closes the reader and still routes through saveBitmap(null), so the
                    // capture ends.
                    if (image == null || imageReader == null || stopped) {
                        reader?.close()
                        saveBitmap(null)
                        return
                    }

                    val planes = image.planes
                    val buffer = planes[0].buffer
                    buffer.rewind()

                    val width = image.width
                    val height = image.height
                    val pixelStride = planes[0].pixelStride
                    val rowStride = planes[0].rowStride
                    // Bytes of padding after each row: with width 100, pixelStride 4 and rowStride
                    // 416 this is 16, so each row reads up to 416 bytes and keeps the first 400 in
                    // a packed buffer of 100 × height × 4 bytes.
                    val rowPadding = rowStride - pixelStride * width

                    val bitmap: Bitmap?
                    if (rowPadding > 0) {
                        val tmpBuffer = ByteArray(rowStride)
                        val rawBuffer = ByteBuffer.allocateDirect(width * height * pixelStride)

                        for (h in 0 until height) {
                            // Checked on every row, so a stop during a large copy closes the image
                            // and ends the capture at once.
                            if (stopped) {
                                buffer.clear()
                                reader?.close()
                                image.close()
                                saveBitmap(null)
                                return
                            }
                            // The last row can be shorter than rowStride, so the read is capped at
                            // what remains in the plane buffer.
                            buffer.get(tmpBuffer, 0, minOf(rowStride, buffer.remaining()))
                            rawBuffer.put(tmpBuffer, 0, rowStride - rowPadding)
                        }
                        rawBuffer.rewind()
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        bitmap.copyPixelsFromBuffer(rawBuffer)
                        rawBuffer.clear()
                    } else {
                        // With no padding the rows are already packed, so the plane buffer is
                        // copied straight into the bitmap.
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        bitmap.copyPixelsFromBuffer(buffer)
                    }

                    buffer.clear()
                    image.close()
                    saveBitmap(bitmap)
                }
            }, callbackHandler)
        }

        renderer = EditPreviewRenderer(
            editInfo.orientation,
            editInfo.frameRate,
            editInfo,
            context,
            imageReader
        ).also {
            it.makeCurrent()
            if (videoPath.isNotEmpty()) {
                var bitmap: Bitmap? = loadScaledBitmap(videoPath, editInfo.orientation, editInfo.frameRate)
                // Formats other than PNG get an opaque copy through BitmapUtils.toOpaque, while
                // PNG output keeps the bitmap as loaded.
                if (fileType != ImageFileType.PNG) {
                    bitmap = BitmapUtils.toOpaque(bitmap)
                }
                it.setBitmap(bitmap!!)
            } else {
                it.setEmptyBitmap()
            }

            // listener.onFinished fires from the sticker callback, whenever applySticker invokes
            // it.
            it.applySticker(editInfo.sticker) { listener.onFinished() }
        }
    }

    private fun releaseResources() {
        // Set first so any pending image callback returns early before the reader is closed below.
        stopped = true
        renderer?.release()
        renderer = null
        handler = null
        workerThread.quitSafely()
        imageReader?.close()
        imageReader = null
        imageReaderThread.quitSafely()
        listener.onStopped()
    }

    /**
     * setupEngine and finishEngine are posted as one task, so the renderer exists before
     * finishEngine drives it.
     */
    fun start() {
        resultJson = ""
        handler = Handler(workerThread.looper).also { it.post {
            setupEngine()
            finishEngine()
        } }
    }

    /**
     * Posts teardown to the worker thread; before start or after releaseResources the handler is
     * null and the call does nothing.
     */
    fun finishCapture() {
        handler?.apply { post { releaseResources() } }
    }
}
