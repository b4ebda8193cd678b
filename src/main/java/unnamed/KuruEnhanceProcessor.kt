/*
 * Wraps Enhance engine calls as RxJava Singles that do their work on the renderer's task queue.
 * Each factory builds a Single that, on subscription, enqueues a task and then requests a render.
 * The task calls the engine and passes the result or the thrown error to the emitter. Nothing is
 * enqueued until a Single is subscribed, and every subscription enqueues its own task. detectFaces
 * builds on cropFacesAsync, keeping only entries that have both a crop and a position.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.RectF
import com.linecorp.kale.android.filter.oasis.filter.utils.Size
import com.linecorp.kuru.KuruEngineWrapper.Enhance
import com.fendezo.baobab.editor.image.sticker.StickerManager
import kotlin.Pair
import io.reactivex.Single as m8a
import io.reactivex.SingleEmitter as s8a
import com.linecorp.kuru.attribute.Releasable as Releasable2

class KuruEnhanceProcessor(
    renderer: ImageEditRenderer,
    private val stickerManager: StickerManager,
    kuruEngineEventBridge: EngineEventHandler,
    private val renderPropertySetter: RenderPreviewController,
) : StickerSlideController(renderer, kuruEngineEventBridge), Releasable2 {
    /**
     * Enhance resources are released from inside a render task, not directly on the caller's
     * thread.
     */
    override fun onStart() {
        renderer.enqueueRenderTask(Runnable { Enhance.releaseResources() })
        renderer.requestRender()
    }

    fun blendWithFaces(
        bgBitmap: Bitmap,
        faceBitmapArray: Array<Pair<Bitmap, FloatArray>>,
    ): m8a<Bitmap> =
        m8a.create { emitter: s8a<Bitmap> ->
            renderer.enqueueRenderTask {
                // If the subscriber disposed before the task ran, the engine call is skipped and
                // nothing is emitted.
                if (emitter.isDisposed) return@enqueueRenderTask
                try {
                    // The Kotlin pairs are converted to android.util.Pair before being handed to
                    // getBlendedImage.
                    emitter.onSuccess(
                        Enhance.getBlendedImage(
                            bgBitmap,
                            faceBitmapArray
                                .map { android.util.Pair(it.first, it.second) }
                                .toTypedArray(),
                        ),
                    )
                } catch (e: Throwable) {
                    emitter.onError(e)
                }
            }
            renderer.requestRender()
        }

    fun cropFacesAsync(
        bitmap: Bitmap,
        scale: Float = 1.0f,
        size: Int = 512,
    ): m8a<Array<Pair<Bitmap?, FloatArray?>?>> =
        m8a.create { emitter: s8a<Array<Pair<Bitmap?, FloatArray?>?>> ->
            renderer.enqueueRenderTask {
                // Skips the engine call when the subscriber has already disposed.
                if (emitter.isDisposed) return@enqueueRenderTask
                try {
                    val facesPair = Enhance.getCroppedFaces(bitmap, scale, size)
                    // A null result from the engine becomes an empty array, not an error, unlike
                    // getFaceDataAsync.
                    if (facesPair == null) {
                        emitter.onSuccess(arrayOfNulls<Pair<Bitmap?, FloatArray?>>(0))
                        return@enqueueRenderTask
                    }

                    // Converts back to Kotlin pairs. Either half may still be null; detectFaces
                    // filters those out.
                    val kotlinFacesPair: Array<Pair<Bitmap?, FloatArray?>?> = facesPair
                        .map { pair -> Pair(pair.first, pair.second) }
                        .toTypedArray()
                    emitter.onSuccess(kotlinFacesPair)
                } catch (e: Throwable) {
                    emitter.onError(e)
                }
            }
            renderer.requestRender()
        }

    /** The face rects of [facePosList] cropped out of [bitmap], each under its index in the list. */
    fun cropFaces(
        bitmap: Bitmap,
        facePosList: List<FloatArray>,
        size: Int = 512,
    ): m8a<List<Pair<Int, Bitmap>>> =
        m8a.create { emitter: s8a<List<Pair<Int, Bitmap>>> ->
            renderer.enqueueRenderTask {
                if (emitter.isDisposed) return@enqueueRenderTask
                try {
                    // Faces are cropped one after another. An exception on any face fails the
                    // whole Single, and crops already made are not emitted.
                    emitter.onSuccess(
                        facePosList.mapIndexed { index, pos -> Pair(index, Enhance.getCroppedImage(pos, bitmap, size)) },
                    )
                } catch (e: Throwable) {
                    emitter.onError(e)
                }
            }
            renderer.requestRender()
        }

    /** The faces found in [bitmap]: each crop with its position, faces without either left out. */
    fun detectFaces(bitmap: Bitmap): m8a<Array<Pair<Bitmap, FloatArray>>> =
        cropFacesAsync(bitmap).map { faces ->
            faces.mapNotNull { face ->
                val crop = face?.first
                // Example: [(crop, pos), null, (crop, null)] yields a one-element array holding
                // the first pair.
                val pos = face?.second
                if (crop != null && pos != null) Pair(crop, pos) else null
            }.toTypedArray()
        }

    fun getFaceDataAsync(bitmap: Bitmap): m8a<String> =
        m8a.create { emitter: s8a<String> ->
            renderer.enqueueRenderTask {
                if (emitter.isDisposed) return@enqueueRenderTask
                try {
                    val faceDataJsonStr = Enhance.getFaceDataJsonStr(bitmap)
                    // A null JSON string is turned into an error rather than an empty result.
                    if (faceDataJsonStr == null) {
                        emitter.onError(RuntimeException("getFaceDataJsonStr error"))
                        return@enqueueRenderTask
                    }
                    emitter.onSuccess(faceDataJsonStr)
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
            renderer.requestRender()
        }

    fun generateBlendedImageAsync(
        bgBitmap: Bitmap,
        bgSize: Size,
        fgBitmap: Bitmap,
        fgRectF: RectF,
    ): m8a<Bitmap> =
        m8a.create { emitter: s8a<Bitmap> ->
            if (emitter.isDisposed) return@create
            // Disposal is checked only before enqueueing. If the subscriber disposes after that,
            // the task still runs the engine call.
            renderer.enqueueRenderTask {
                try {
                    emitter.onSuccess(
                        Enhance.getGenerateBlendedImage(bgBitmap, bgSize, fgBitmap, fgRectF),
                    )
                } catch (e: Throwable) {
                    emitter.onError(e)
                }
            }
            renderer.requestRender()
        }

    fun getRenderPropertySetter(): RenderPreviewController = renderPropertySetter

    companion object
}
