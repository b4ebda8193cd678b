package unnamed

import android.graphics.Bitmap
import com.linecorp.kuru.KuruEngineWrapper.Enhance
import com.linecorp.sodacam.android.renderer.KuruEditRenderer
import io.reactivex.Single

/**
 * The photo editor's enhance steps on the edit renderer's thread: finding and cropping the faces
 * of an image, cropping given face rects, and blending enhanced faces back into a background.
 * Each call queues its work on the render thread and asks for a render, as the EP editor's
 * KuruEnhanceProcessor does.
 */
class EnhanceRenderController(private val renderer: KuruEditRenderer) {

    /** The faces of the image with their rects (none found gives an empty array). */
    fun detectFaces(bitmap: Bitmap): Single<Array<kotlin.Pair<Bitmap, FloatArray>>> =
        detectHdFaces(bitmap, DEFAULT_SCALE, DEFAULT_CROP_SIZE)

    /** The faces of the image cropped at the model's scale and crop size. */
    fun detectHdFaces(bitmap: Bitmap, scale: Float, cropSize: Int): Single<Array<kotlin.Pair<Bitmap, FloatArray>>> =
        onRenderThread {
            Enhance.getCroppedFaces(bitmap, scale, cropSize)
                ?.map { kotlin.Pair(it.first, it.second) }
                ?.toTypedArray()
                ?: emptyArray()
        }

    /** The face rects cropped out of the background, each under its index. */
    fun cropFaces(bitmap: Bitmap, faces: List<kotlin.Pair<Int, FloatArray>>): Single<List<kotlin.Pair<Int, Bitmap>>> =
        onRenderThread {
            faces.map { (index, rect) -> index to Enhance.getCroppedImage(rect, bitmap, DEFAULT_CROP_SIZE) }
        }

    /** The background with the faces blended in at their rects. */
    fun composeFaces(bgBitmap: Bitmap, faces: Array<kotlin.Pair<Bitmap, FloatArray>>): Single<Bitmap> =
        onRenderThread {
            Enhance.getBlendedImage(bgBitmap, faces.map { android.util.Pair(it.first, it.second) }.toTypedArray())
        }

    private fun <T : Any> onRenderThread(work: () -> T): Single<T> = Single.create { emitter ->
        renderer.queueOnRenderThread(Runnable {
            if (emitter.isDisposed) return@Runnable
            try {
                emitter.onSuccess(work())
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        })
        renderer.requestRender()
    }

    companion object {
        private const val DEFAULT_SCALE = 1.0f
        private const val DEFAULT_CROP_SIZE = 512
    }
}
