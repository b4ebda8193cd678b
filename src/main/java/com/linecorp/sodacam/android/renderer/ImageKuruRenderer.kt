/*
 * Renders one still image through the engine in image mode. setImageBitmap uploads a bitmap into a
 * texture and stores its size. Each frame then passes that texture through the filter group, the
 * engine's image draw, and the screen display filter, which draws into the fitted image rectangle.
 * The stored size gates drawing and sets both the output resolution and the viewport fit.
 * onSurfaceInitialized waits for the native library, starts the engine and subscribes to tracking
 * and subscription updates. onSurfaceChanged marks a pending refresh, which a later frame turns
 * into a listener start.
 */
package com.linecorp.sodacam.android.renderer

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.util.Size
import com.linecorp.kuru.impl.TrackerHolder
import com.linecorp.kuru.CameraParam
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.Mode
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.kuru.RenderInitParam
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import unnamed.GlTextureFrame
import com.linecorp.kuru.impl.GroupFrameBuffer as RenderTargetBuffer
import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter as ScreenDisplay
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisGroup as SecondaryGroupFilter

class ImageKuruRenderer(
    private val context: Context?,
    processHandler: SodaKuruEngineEventListener.ProcessHandler
) : KuruEditRenderer(context, processHandler) {

    /**
     * Null means no image is loaded, so renderFrame2 draws nothing and updateViewport gets 0×0,
     * which falls back to the full surface.
     */
    private var imageSize: Size? = null
    /**
     * Holds the uploaded bitmap and is read by filterGroup each frame. setImageBitmap dereferences
     * it with !!, so initRenderComponents must run first.
     */
    private var imageFrameBuffer: GlTextureFrame? = null
    private var secondFrameBuffer: GlTextureFrame? = null
    private var renderInitFlag = false


    /**
     * The early return makes teardown run once per initialize. The !! calls rely on initialize
     * having created both filters.
     */
    override fun clearInitialized() {
        if (!isInitialized()) return

        super.clearInitialized()
        frameQueue?.release()
        RenderTargetBuffer.getInstance().clear()
        filterGroup!!.destroy()
        postFilter!!.destroy()
    }

    override val engineMode: Mode get() {
        return Mode.IMAGE
    }

    /**
     * Refits using the current image size. With no image, the 0 sizes make the viewport cover the
     * whole surface.
     */
    override fun updateSurfaceSize(width: Int, height: Int) {
        super.updateSurfaceSize(width, height)
        updateViewport(imageSize?.width ?: 0, imageSize?.height ?: 0, width, height)
    }

    override fun initRenderComponents() {
        super.initRenderComponents()

        imageFrameBuffer = GlTextureFrame()
        secondFrameBuffer = GlTextureFrame()

        // Light gray background shows around the letterboxed image.
        setClearColor(0.93f, 0.93f, 0.93f, 1f)
    }

    override fun renderFrame2() {
        // Nothing is drawn until the surface is valid and an image has been set.
        if (!isSurfaceValid() || imageSize == null) return

        // The EGL context must be current on this thread before any GL call below.
        if (windowSurface?.isCurrent() != true) {
            windowSurface?.makeCurrent()
        }

        kuruRenderer.buildRenderChain(false, true)
        kuruRenderer.kuruEngineWrapper.updatePresentationTime()

        clearScreen()
        // Sizes intermediate buffers to the bitmap's pixels, not the surface. A 4000×3000 image
        // gives viewWidth 4000 and viewHeight 3000, and later frames of the same image skip
        // reallocation.
        resizeOutput(imageSize!!.width, imageSize!!.height)

        // The filter group reads the bitmap texture and returns the texture the engine draws from.
        val onDraw = filterGroup!!.onDraw(
            imageFrameBuffer!!.getTextureId(),
            kuruRenderer.mGLCubeBuffer,
            kuruRenderer.mGLKuruTextureBuffer
        )

        kuruRenderer.kuruEngineWrapper.setRenderMode(false, false)
        val drawImageFrame: Int = kuruRenderer.drawImageFrame(
            onDraw, viewWidth, viewHeight, false, isBeautyRestoreEnabled
        )

        // Limits the final on-screen draw to imageRect, the fitted region computed by
        // updateViewport.
        postFilter!!.setViewportRect(imageRect)
        postFilter!!.onDraw(
            drawImageFrame, kuruRenderer.mGLCubeBuffer,
            kuruRenderer.mGLKuruTextureBuffer
        )

        // Kept so getOutputTextureId returns the last frame's result.
        outputTexture = drawImageFrame
        windowSurface?.swapBuffers()

        // Post-frame bookkeeping follows the swap: queued engine effects, a GL flush, then the
        // refresh handshake with the render listener.
        kuruRenderer.runAfterEffectQueue()
        GLES20.glFlush()
        notifyBokehReadyOnce()
        scheduleRefresh()
        finishFirstRender()
        clearRefreshFlag()
    }

    /**
     * Face data for the gallery image is rebuilt when the filter is cleared or when switching
     * between script and non-script models, before the base class applies the filter.
     */
    override fun setFilterWithCallback(model: LutFilterModel?, flag: Boolean, runnable: Runnable?) {
        if (model == null || model.isScript != getCurrentLutFilterModel2().isScript) {
            kuruRenderer.buildFaceForGallery()
        }
        super.setFilterWithCallback(model, flag, runnable)
    }

    override val isFrontCamera: Boolean get() {
        return false
    }

    override val isMirrored: Boolean get() {
        return true
    }

    /**
     * The guard turns the per-frame call from renderFrame into a no-op once the filters exist. The
     * filter group must get the shared frame queue before init.
     */
    override fun initialize() {
        if (isInitialized()) return

        super.initialize()
        filterGroup = SecondaryGroupFilter()
        postFilter = ScreenDisplay()

        filterGroup!!.setGroupFrameBuffer(frameQueue)
        filterGroup!!.init()
        postFilter!!.init()
    }

    /**
     * Set by onSurfaceChanged and cleared by applyPendingRefresh only once a render listener
     * exists.
     */
    private var pendingRefresh = false

    private fun markPendingRefresh() {
        pendingRefresh = true
    }

    /**
     * Runs after every frame. While the flag is set, it queues the listener start and requests
     * another frame, so it retries until it succeeds.
     */
    private fun scheduleRefresh() {
        if (pendingRefresh) {
            queueOnRenderThread { applyPendingRefresh() }
            requestRender()
        }
    }

    /**
     * Without a listener the flag stays set, and the next frame's scheduleRefresh tries again.
     */
    private fun applyPendingRefresh() {
        if (getRenderListener() != null) {
            pendingRefresh = false
            getRenderListener()!!.onStart()
        }
    }

    /**
     * needsRefresh is the base-class flag. Clearing it here pairs with a single onStop call per
     * set.
     */
    private fun clearRefreshFlag() {
        if (needsRefresh) {
            needsRefresh = false
            getRenderListener()?.onStop()
        }
    }

    /**
     * Clearing the size first makes any later frame return before touching released resources.
     */
    override fun releaseEngine() {
        imageSize = null
        super.releaseEngine()
    }

    /**
     * Replaces the texture contents, records the new size, hands the bitmap to the engine or
     * recycles it, and then fits the viewport to the surface.
     */
    fun setImageBitmap(bitmap: Bitmap, surfaceWidth: Int, surfaceHeight: Int, deliverToEngine: Boolean, recycle: Boolean) {
        imageFrameBuffer!!.release()
        imageFrameBuffer!!.loadBitmap(bitmap, null)
        val size = Size(bitmap.width, bitmap.height)
        imageSize = size

        deliverBitmap(deliverToEngine, bitmap, recycle)
        updateViewport(size.width, size.height, surfaceWidth, surfaceHeight)
    }

    /**
     * When delivered, the recycle decision passes to the engine with the bitmap. Otherwise the
     * bitmap is recycled here only when recycle is true.
     */
    private fun deliverBitmap(deliverToEngine: Boolean, bitmap: Bitmap, recycle: Boolean) {
        if (deliverToEngine) {
            kuruRenderer.onReadyImage(bitmap, recycle)
        } else if (recycle) {
            bitmap.recycle()
        }
    }

    override fun onDestroy(function: (() -> Unit)?) {
        super.onDestroy(function)
        imageSize = null
    }

    /**
     * Polls every 100 ms on the calling thread, because engine init needs the native library.
     */
    override fun onSurfaceInitialized() {
        // Block until the native engine library has loaded.
        while (!KuruEngineWrapper.isLibraryLoaded.get()) {
            Thread.sleep(100)
        }

        kuruRenderer.init(CameraParam.Mode.IMAGE, RenderInitParam(renderInitFlag))

        // Re-tracks faces in the gallery image whenever the tracker asks, then redraws.
        disposables.add(TrackerHolder.INSTANCE.needToUpdateTrackingOnImage
            .subscribe { buildFaceOnGallery() })

        // startWith(false) forces an immediate first check. The map ignores the emitted value and
        // reads the subscription state, and distinctUntilChanged forwards only real changes.
        disposables.add(SubscriptionManager.purchaseResultSubject
            .startWith(false)
            .map { isPurchased(it) }
            .distinctUntilChanged()
            .subscribe { applyActivationState(it) })
    }

    private fun buildFaceOnGallery() {
        kuruRenderer.buildFaceForGallery()
        requestRender()
    }

    private fun isPurchased(it: Boolean?) = SubscriptionManager.isSubscribed()

    /** Applied right before the next draw. */
    private fun applyActivationState(b: Boolean?) {
        // Deferred so the activation change takes effect at the start of a draw pass rather than
        // mid-frame.
        kuruRenderer.runOnBeforeDraw(Runnable { setSubscriptionActivated(b) })
    }

    private fun setSubscriptionActivated(b: Boolean?) {
        KuruEngine.SubscriptionConfig.setActivated(b!!)
    }

    override fun onSurfaceDestroyed() {
        super.onSurfaceDestroyed()
        // The engine stop and GL teardown are queued to the render thread, where the context
        // lives.
        queueOnRenderThread { stopImageEngine() }
    }

    private fun stopImageEngine() {
        kuruRenderer.kuruEngineWrapper?.stop()
        clearInitialized()
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        super.onSurfaceChanged(width, height)
        // Posting at the front sets the flag before already queued tasks run, so the requested
        // frame's scheduleRefresh sees it.
        renderThread?.postAtFrontOfQueue { markPendingRefresh() }
        requestRender()
    }
}
