/*
 * Wraps an ImageEditRenderer's capture operations as RxJava Singles. Each Single does no work
 * until it is subscribed. Snapshot and resolution requests run as tasks queued on the renderer and
 * then triggered by a render request. Default-input and scaled-image requests go through
 * high-resolution capture and finish in a response callback. Every path checks the emitter's
 * disposed state before emitting and turns a null bitmap into a NullPointerException.
 */
package unnamed

import android.graphics.Bitmap
import io.reactivex.Single as m8a
import io.reactivex.SingleEmitter as s8a

class RendererImageSource(private val renderer: ImageEditRenderer) {


    fun createSnapshot(originalMode: Boolean): m8a<Any?> {
        // With Oasis inactive, the snapshot comes straight from the filter chain. Otherwise a
        // high-resolution capture runs, and the captured bitmap also becomes the renderer's new
        // input.
        return if (!renderer.isOasisActive()) m8a.create { emitter: s8a<Any?> -> emitter(renderer = this, originalMode = originalMode, emitter = emitter) } else {
            val defaultInputImage = createDefaultInputImage(originalMode)
            defaultInputImage
        }
    }

    fun createResolution(): m8a<Any?> {
        return m8a.create { emitter: s8a<Any?> -> emitResolution(renderer = this, emitter = emitter) }
    }


    private fun createDefaultInputImage(originalMode: Boolean): m8a<Any?> {
        return m8a.create { emitter: s8a<Any?> -> emitDefaultInputImage(renderer = this, emitter = emitter) }
    }

    fun createScaledImage(requestedWidth: Int, requestedHeight: Int): m8a<Any?> {
        return m8a.create { emitter: s8a<Any?> -> emitter(renderer = this, requestedWidth = requestedWidth, requestedHeight = requestedHeight, emitter = emitter) }
    }

    /**
     * Relays a capture response to the Single without touching renderer state. Any value that is
     * not a CapturedImageResponse fails the cast with ClassCastException.
     */
    class EmitterResponseCallback internal constructor(private val emitter: s8a<Any?>) : MainThreadConsumer(false) {
        override fun handleValue(value: Any?) {
            handleResponse(value as CapturedImageResponse)
        }

        /**
         * A reported error wins over a bitmap. With no error and no bitmap, the Single fails with
         * a NullPointerException.
         */
        protected fun handleResponse(response: CapturedImageResponse) {
            if (emitter.isDisposed) return
            val error = response.error
            val bitmap = response.bitmap
            if (error != null || bitmap == null) {
                emitter.onError(error ?: NullPointerException("captured bitmap is null"))
            } else {
                emitter.onSuccess(bitmap)
            }
        }
    }

    /**
     * Same as EmitterResponseCallback, except that a successful bitmap is first pushed back into
     * the renderer.
     */
    class RendererResponseCallback internal constructor(private val emitter: s8a<Any?>, private val renderer: RendererImageSource) : MainThreadConsumer(false) {
        override fun handleValue(value: Any?) {
            handleResponse(value as CapturedImageResponse)
        }

        protected fun handleResponse(response: CapturedImageResponse) {
            if (emitter.isDisposed) return

            val error = response.error
            val bitmap = response.bitmap
            if (error != null || bitmap == null) {
                emitter.onError(error ?: NullPointerException("captured bitmap is null"))
            } else {
                // The input bitmap is set before onSuccess, so subscribers see the renderer
                // already updated.
                renderer.renderer.setInputBitmap(bitmap, false, false)
                emitter.onSuccess(bitmap)
            }
        }
    }

    companion object {

        private fun emitter(renderer: RendererImageSource, originalMode: Boolean, emitter: s8a<Any?>) {
            // Queuing the task alone does not run it. The following requestRender is what drives
            // the render pass that executes it.
            renderer.renderer.enqueueRenderTask(Runnable { task(emitter, renderer, originalMode) })
            renderer.renderer.requestRender()
        }

        private fun task(emitter: s8a<Any?>, renderer: RendererImageSource, originalMode: Boolean) {
            // Skips the snapshot entirely if the subscriber has already disposed.
            if (emitter.isDisposed) return
            try {
                // Exceptions thrown while snapshotting are caught below and reported through
                // onError, not thrown on the render thread.
                val snapshot: Bitmap? = renderer.renderer.filterChainKuru.chain.snapshotOriginalMode(originalMode)
                if (snapshot != null) {
                    emitter.onSuccess(snapshot)
                } else {
                    emitter.onError(NullPointerException("snapshot bitmap is null"))
                }
            } catch (t: Throwable) {
                emitter.onError(t)
            }

        }

        private fun emitResolution(renderer: RendererImageSource, emitter: s8a<Any?>) {
            renderer.renderer.enqueueRenderTask(Runnable { task(emitter, renderer) })
            renderer.renderer.requestRender()
        }

        private fun task(emitter: s8a<Any?>, renderer: RendererImageSource) {
            if (emitter.isDisposed) return
            try {
                // bgResolution is read inside the queued task, so the read happens during the
                // triggered render pass.
                emitter.onSuccess(renderer.renderer.filterChainKuru.chain.bgResolution)
            } catch (t: Throwable) {
                emitter.onError(t)
            }

        }

        private fun emitter(renderer: RendererImageSource, requestedWidth: Int, requestedHeight: Int, emitter: s8a<Any?>) {
            // The capture result reaches the subscriber through EmitterResponseCallback, so the
            // renderer's input is left unchanged.
            val callback = ReadCapturedImageRequest(EmitterResponseCallback(emitter), false, false)
            val inputImage = renderer.renderer.peekPendingBitmap()
            if (inputImage != null) {
                // -1 keeps the input image's own size
                val width = if (requestedWidth == -1) inputImage.originalWidth else requestedWidth
                val height = if (requestedHeight == -1) inputImage.originalHeight else requestedHeight
                // For example, a request of -1 by 720 against a pending 1920 by 1080 input gives a
                // 1920 by 720 request. The input's mirrored flag is carried over.
                val request = CroppedBitmap(null, width, height, inputImage.mirrored, false, width, height)

                renderer.renderer.requestHighResCapture(RenderAndCaptureHighResolution(BitmapRequestHolder(request), callback))
                return
            }
            // Reached only when the renderer has no pending bitmap to size the capture from.
            emitter.onError(IllegalStateException("input image info is not exit"))
        }

        private fun emitDefaultInputImage(renderer: RendererImageSource, emitter: s8a<Any?>) {
            val callback = ReadCapturedImageRequest(RendererResponseCallback(emitter, renderer), false, false)
            val bitmap = renderer.renderer.peekPendingBitmap()
            // Without a pending bitmap, the capture is sized to the renderer's preview size
            // instead.
            val width = if (bitmap != null) bitmap.originalWidth else renderer.renderer.previewSize.width
            val height = if (bitmap != null) bitmap.originalHeight else renderer.renderer.previewSize.height
            val request = CroppedBitmap(null, width, height, false, false, width, height)
            val task = RenderAndCaptureHighResolution(BitmapRequestHolder(request), callback)
            renderer.renderer.requestHighResCapture(task)
        }
    }
}
