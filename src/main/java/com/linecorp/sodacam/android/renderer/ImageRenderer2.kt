/*
 * Renders a still bitmap in IMAGE mode. setInputBitmap loads it into inputTexture and records
 * imageSize. drawFrame2 then resizes the buffers to that size, runs the oasis group, draws the
 * engine frame, and shows the result through auxFilter inside imageRect. Nothing is drawn until
 * imageSize is set, and releaseEngine2 and destroy clear it again. initRenderComponents must
 * create the textures before setInputBitmap is called. onFirstSurfaceCreated blocks until the
 * native library is loaded, then initialises the engine and subscribes to tracking and
 * subscription changes.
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
import com.linecorp.sodacam.android.purchase.PriceFormatter

import unnamed.FilterManager
import unnamed.FrameFilter
import unnamed.ImageTexture
import unnamed.OasisFilterGroup

class ImageRenderer2(
    private val appContext: Context?,
    processHandler: SodaKuruEngineEventListener.ProcessHandler
) : AbstractRenderer(appContext, processHandler) {

    override val engineMode: Mode get()
        = Mode.IMAGE

    override val isFrontCamera: Boolean get() = false

    override val isMirrored: Boolean get() = true

    private var initialized2 = true

    private var imageSize: Size? = null

    private var inputTexture: ImageTexture? = null
    private var outputTexture: ImageTexture? = null

    private var needsRedraw: Boolean = false

    /**
     * Fires onRenderCompleted at most once for each time isRenderPending is set.
     */
    private fun finishRender() {
        if (!isRenderPending) return
        isRenderPending = false
        renderViewListener?.onRenderCompleted()
    }

    /**
     * After a frame that follows a surface change, this queues onSurfaceRedrawn for the next ready
     * point and requests that frame. The flag is cleared inside the listener block, so it stays
     * set while no listener is attached.
     */
    private fun scheduleViewCallback() {
        if (!needsRedraw) return
        queueOnRenderThread {
            renderViewListener?.apply {
                needsRedraw = false
                onSurfaceRedrawn()
            }
        }
        requestRender()
    }

    /**
     * isRecreate true passes the bitmap to the renderer along with isDestroyed. false with
     * isDestroyed recycles it. false without isDestroyed leaves it alone.
     */
    private fun deliverImage(isRecreate: Boolean, bitmap: Bitmap, isDestroyed: Boolean) {
        if (isRecreate) {
            renderer.onReadyImage(bitmap, isDestroyed)
        } else {
            if (isDestroyed) {
                bitmap.recycle()
            }
        }
    }

    /**
     * Requires initRenderComponents to have run, because inputTexture is dereferenced with !!. The
     * bitmap is loaded before deliverImage, which may recycle it.
     */
    fun setInputBitmap(bitmap: Bitmap, width: Int, height: Int, isRecreate: Boolean, isDestroyed: Boolean) {
        inputTexture!!.reset().also { _ ->
            inputTexture!!.load(bitmap, null)
            imageSize = Size(bitmap.width, bitmap.height)

            deliverImage(isRecreate, bitmap, isDestroyed)
            updateViewport(imageSize!!.width, imageSize!!.height, width, height)
        }
    }

    override fun setFilterWithCallback(
        lutFilterModel: LutFilterModel?,
        isStyle: Boolean,
        doAfter: Runnable?
    ) {
        // The gallery face data is rebuilt when the filter is cleared or when its script kind
        // differs from the current one, for example when going from a non-script filter to a
        // script filter.
        if (lutFilterModel == null ||
            lutFilterModel.isScript != getCurrentLutFilterModel2().isScript) {
            renderer.buildFaceForGallery()
        }

        super.setFilterWithCallback(lutFilterModel, isStyle, doAfter)
    }

    override fun initialize() {
        // Guarded by isInitialized, so the oasis group and auxFilter are created once.
        // releaseState destroys them again.
        if (isInitialized()) return

        super.initialize()

        oasisGroup = OasisFilterGroup()
        auxFilter = FrameFilter()
        oasisGroup!!.let { group ->
            group.setGroupFrameBuffer(effectHelper)
            group.init()
        }
        auxFilter!!.init()
    }

    override fun releaseState() {
        if (!isInitialized()) return

        super.releaseState()

        effectHelper?.release()
        FilterManager.getInstance().release()
        oasisGroup!!.destroy()
        auxFilter!!.destroy()
    }

    override fun releaseEngine2() {
        imageSize = null
        super.releaseEngine2()
    }

    override fun destroy(onComplete: (() -> Unit)?) {
        super.destroy(onComplete)
        imageSize = null
    }

    override fun onSurfaceInitialized() {
        // Wait until the native library is loaded
        while (!KuruEngineWrapper.isLibraryLoaded.get()) {
            Thread.sleep(100)
        }

        renderer.init(CameraParam.Mode.IMAGE, RenderInitParam(initialized2))

        disposables.add(
            TrackerHolder.INSTANCE.needToUpdateTrackingOnImage.subscribe { 
                renderer.buildFaceForGallery()
                requestRender()
            }
        )

        // startWith(false) forces an immediate emission, so the current subscription state is
        // applied at once. The map ignores the event and reads isSubscribed. distinctUntilChanged
        // skips repeated states. The engine flag is set before the next draw.
        disposables.add(
            PriceFormatter.observeVipStatus()
                .startWith(false)
                .map { PriceFormatter.isVipUser() }
                .distinctUntilChanged()
                .subscribe { 
                    renderer.runOnBeforeDraw {
                        KuruEngine.SubscriptionConfig.setActivated(it)
                    }
                }
        )
    }

    override fun releaseSurface() {
        super.releaseSurface()

        // After the base release, the engine is stopped and the filter state released through
        // runWithRequest.
        runThenRender {
            this.renderer.kuruEngineWrapper?.stop()
            this.releaseState()
        }
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        super.onSurfaceChanged(width, height)
        getRenderThread()?.post {
            needsRedraw = true
        }
        requestRender()
    }

    override fun updateSurfaceSize(width: Int, height: Int) {
        super.updateSurfaceSize(width, height)

        // With no image yet, the zero sizes make the viewport cover the whole surface.
        updateViewport(imageSize?.width ?: 0, imageSize?.height ?: 0, width, height)
    }

    override fun initRenderComponents() {
        super.initRenderComponents()

        inputTexture = ImageTexture()
        outputTexture = ImageTexture()

        // Light gray opaque background, visible outside imageRect.
        setClearColor(0.93f, 0.93f, 0.93f, 1.0f)
    }

    override fun drawFrame2() {
        if (!isSurfaceReady()) return
        if (imageSize == null) return

        getWindowSurface()?.apply {
            if (!isCurrent()) makeCurrent()
        }

        renderer.buildRenderChain(false, true)
        renderer.kuruEngineWrapper.updatePresentationTime()

        clearScreen()
        // Sizes the buffers to the image, not the view, so the filters process the image at its
        // own resolution.
        resizeOutput(imageSize!!.width, imageSize!!.height)

        val groupTextureId = oasisGroup!!.onDraw(inputTexture!!.getTextureId(), renderer.mGLCubeBuffer, renderer.mGLKuruTextureBuffer)

        renderer.kuruEngineWrapper.setRenderMode(false, false)

        val newFrameBuffer = renderer.drawImageFrame(groupTextureId, getViewWidth(), getViewHeight(), false, outputFlag)

        // auxFilter places the processed frame inside imageRect on screen.
        auxFilter!!.setDisplayRect(getImageRect())
        auxFilter!!.onDraw(newFrameBuffer, renderer.mGLCubeBuffer, renderer.mGLKuruTextureBuffer)
        renderedFrameId = newFrameBuffer

        getWindowSurface()?.swapBuffers()

        // The queued after-effects run only once the frame has been swapped.
        renderer.runAfterEffectQueue()

        GLES20.glFlush()

        notifyBokehReadyOnce()

        scheduleViewCallback()

        finishFirstRender()
        finishRender()
    }
}
