/*
 * Shows one still image in the editor and also renders it at full size to a bitmap. The image
 * passes through a chain: the ImageFilterGroup, then the Kuru engine, then an optional
 * GanSkinRenderer pass, then the OutputFilter. Each stage returns a texture id that the next stage
 * takes as input. loadBitmap uploads the image on the render thread and sets sourceBitmap;
 * renderFrame draws nothing until that field is set. applyFilter builds its own ImageFilterGroup,
 * draws into the frame buffer at image size, reads the pixels back and then restores the display
 * sizes. onFirstSurfaceReady starts Kuru and two subscriptions, and releaseSurface stops the
 * engine and tears down what initState built.
 */
package com.linecorp.sodacam.android.renderer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.opengl.GLES20
import com.linecorp.kuru.impl.TrackerHolder
import com.linecorp.kuru.CameraParam
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.Mode
import com.linecorp.kuru.utils.KuruLogging
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.edit.SnapshotInfo
import com.linecorp.sodacam.android.edit.view.image.ImageEditRenderView
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.kuru.RenderInitParam
import com.linecorp.sodacam.android.purchase.PurchaseManager
import unnamed.FilterResultCallback
import unnamed.GlResources
import unnamed.ImageFilterGroup
import unnamed.KuruCache
import unnamed.HandlerUtils as MainThread
import unnamed.OutputFilter
import unnamed.SourceTexture
import io.reactivex.disposables.CompositeDisposable as lo0
import kotlin.math.min

open class ImageEditRenderer(
        private val context: Context?,
        processHandler: SodaKuruEngineEventListener.ProcessHandler
) : EditRenderer(context, processHandler), GanSkinRenderer.RootRenderer {

    override val renderMode: Mode
        get() = Mode.IMAGE

    /**
     * Holds the texture of the image shown on screen; filterFrame is reused by every applyFilter
     * call. Both are null until initResources runs.
     */
    private var inputFrame: SourceTexture? = null
    private var filterFrame: SourceTexture? = null

    /**
     * Kept here so onFirstSurfaceReady can pass the value into RenderInitParam even when it was
     * set before any surface existed.
     */
    private var hasUniDistortion = false

    private var previewBitmap: Bitmap? = null
    private var sourceBitmap: Bitmap? = null

    /**
     * Set on the render thread after a size change and cleared by scheduleRefresh once a listener
     * has been told.
     */
    private var needRefresh: Boolean = false

    private val compositeDisposable = lo0()

    fun setBgDistortion(need: Boolean) {
        queueRenderWithRefresh {
            kuruRenderer.setBgDistortionMode(need)
        }
    }

    fun setUniDistortion(need: Boolean) {
        // The flag is always stored, but beautyManager only gets it once the surface is ready;
        // before that, engine init picks it up.
        hasUniDistortion = need
        if (isSurfaceValid())
            getBeautyManager()?.setUniDistortionV3(hasUniDistortion)
    }

    override fun setSurfaceSize2(width: Int, height: Int) {
        super.setSurfaceSize2(width, height)

        sourceBitmap?.apply {
                    // Until an image is loaded, an image size of 0 x 0 is passed and only the
                    // surface size is real.
                    updateViewport(this.width, this.height, width, height)
                } ?: updateViewport(0, 0, width, height)
    }

    override fun initResources() {
        super.initResources()
        inputFrame = SourceTexture()
        filterFrame = SourceTexture()

        ganSkinRenderer = GanSkinRenderer(context, this)

        setClearColor(.93f, .93f, .93f, 1f)
    }

    override fun setFilterWithCallback(model: LutFilterModel?, needBlur: Boolean, runnable: Runnable?) {
        // The face is rebuilt when the filter is cleared or when it switches between a script
        // filter and a plain one.
        if (model == null || model.isScript != currentLutFilterModel.isScript)
            kuruRenderer.buildFaceForGallery()
        super.setFilterWithCallback(model, needBlur, runnable)
    }

    override fun initState() {
        // Makes initState run once until resetInitialized clears the flag.
        if (isInitialized()) return
        super.initState()

        filterGroup = ImageFilterGroup()
        outputFilter = OutputFilter()

        filterGroup!!.setGroupFrameBuffer(effectHelper)
        filterGroup!!.init()
        outputFilter!!.init()

        ganSkinRenderer?.init()
    }

    override fun renderFrame() {
        if (!isSurfaceValid()) return

        val bitmap = sourceBitmap ?: return

        // The EGL surface must be current before any GL call below, because calls can arrive here
        // from other render paths.
        if (eglSurface?.isCurrent == false) {
            eglSurface?.makeCurrent()
        }

        kuruRenderer.buildRenderChain()
        kuruRenderer.kuruEngineWrapper.updatePresentationTime()

        clearFrame()

        val width = bitmap.width
        val height = bitmap.height
        // The output is sized to the image, not the view, so each stage works at source resolution
        // before the OutputFilter fits it to viewRect.
        resizeOutput(width, height)

        var resultFrame: Int
        resultFrame = filterGroup!!.onDraw(
                inputFrame!!.textureId(),
                kuruRenderer.mGLCubeBuffer,
                kuruRenderer.mGLKuruTextureBuffer
        )
        kuruRenderer.kuruEngineWrapper.setRenderMode(false, false)
        resultFrame = kuruRenderer.drawImageFrame(
                resultFrame, viewWidth, viewHeight, false, isRenderEnabled
        )
        // When there is no GanSkinRenderer, the Kuru result passes through unchanged.
        resultFrame = ganSkinRenderer?.render(
                resultFrame, kuruRenderer.mGLCubeBuffer, kuruRenderer.mGLKuruTextureBuffer, isRenderEnabled
        ) ?: resultFrame
        outputFilter!!.setViewport(viewRect)
        outputFilter!!.onDraw(resultFrame, kuruRenderer.mGLCubeBuffer, kuruRenderer.mGLKuruTextureBuffer)
        setOutputType(resultFrame)
        eglSurface?.swapBuffers()
        // Work queued for after the effects runs only after the swap, and the listeners below are
        // told after the frame is on screen.
        kuruRenderer.runAfterEffectQueue()
        GLES20.glFlush()
        notifyBokehReady()
        scheduleRefresh()
        notifyFirstRender()
        finishPendingLoad()
    }

    // After a surface size change, tell the listener once and draw again
    private fun scheduleRefresh() {
        // The .also binds to the runOnRenderThread call inside the if, so another frame is
        // requested only while needRefresh is true.
        if (needRefresh) runOnRenderThread {
            if (renderViewListener != null) {
                needRefresh = false
                renderViewListener!!.onRefresh()
            }
        }.also {
            requestRenderFrame()
        }
    }

    private fun finishPendingLoad() {
        // onLoaded fires once for each time isNeedsRender is set.
        if (isNeedsRender) {
            isNeedsRender = false
            renderViewListener?.onLoaded()
        }
    }

    override fun onPrepareRender() {
        super.onPrepareRender()
        ganSkinRenderer?.stop()
    }

    override fun onFirstSurfaceReady() {
        // Kuru must be initialised before GanSkinRenderer.start, which receives kuruRenderer.
        kuruRenderer.init(CameraParam.Mode.IMAGE, RenderInitParam(hasUniDistortion))
        ganSkinRenderer?.start(kuruRenderer)
        compositeDisposable.add(TrackerHolder.INSTANCE.needToUpdateTrackingOnImage.subscribe {
            kuruRenderer.buildFaceForGallery()
            requestRenderFrame()
        })
        // The subscription state is read through PurchaseManager.isSubscribed, and runOnBeforeDraw
        // passes it to the engine before the next draw.
        compositeDisposable.add(
                PurchaseManager.observeSubscription()
                        .startWith(false)
                        .map { PurchaseManager.isSubscribed() }
                        .distinctUntilChanged()
                        .subscribe {
                            kuruRenderer.runOnBeforeDraw {
                                KuruEngine.SubscriptionConfig.setActivated(it)
                            }
                        })
    }

    override fun releaseSurface() {
        super.releaseSurface()
        compositeDisposable.clear()
        // Stopping the engine and tearing down GL objects are queued to the render thread, where
        // those objects were created.
        queueRenderWithRefresh {
            kuruRenderer.kuruEngineWrapper?.stop()
            resetInitialized()
        }
    }

    override fun resetInitialized() {
        if (!isInitialized()) return
        super.resetInitialized()
        effectHelper?.release()
        KuruCache.get().clear()
        // These objects were created in initState; after this, initState builds them again because
        // the initialized flag is cleared.
        filterGroup!!.destroy()
        outputFilter!!.destroy()
        ganSkinRenderer?.releaseResources()
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        super.onSurfaceSizeChanged(width, height)
        // The flag is written on the render thread, the same thread where scheduleRefresh reads
        // it.
        renderThread?.post { needRefresh = true }
        requestRenderFrame()
    }

    fun applyFilter(bitmap: Bitmap, appliedFilter: FilterResultCallback, notifyKuru: Boolean, snapshotInfo: SnapshotInfo?) {
        // For BEAUTY_MANUAL, queueRender gets false and Kuru switches to setRenderMode(true,
        // false). The callback gets null on the isReady path, when the chain returns -1, or when
        // an exception is caught before it was called.
        val isBeautyManual = snapshotInfo?.editModeType == EditModeType.BEAUTY_MANUAL
        queueRender(!isBeautyManual) {
            var resultSent = false
            try {
                val source = filterFrame ?: return@queueRender

                var retBitmap: Bitmap? = null

                source.load(bitmap, null)

                if (isReady()) {
                    bitmap.recycle()
                    resultSent = true
                    appliedFilter.onResult(null)
                    return@queueRender
                }
                // A separate group is used so that resizing it to the full image does not disturb
                // the group used for the preview; it is destroyed in the finally block.
                val filterGroup = ImageFilterGroup().apply {
                    setGroupFrameBuffer(effectHelper)
                    init()
                    setInputBuffer(source.frameBufferId())
                }
                val width = source.width()
                val height = source.height()
                val resultRect = Rect(0, 0, width, height)
                if (isBeautyManual) {
                    kuruEngineWrapper.setRenderMode(true, false)
                }

                // These are the current output sizes, taken before resizeOutput so the finally
                // block can restore them.
                val viewWidth = effectHelper?.outputWidth() ?: 0
                val viewHeight = effectHelper?.outputHeight() ?: 0
                var afterEffectFrame: Int

                resizeOutput(width, height)
                filterGroup.onOutputSizeChanged(width, height)
                try {
                    afterEffectFrame = filterGroup.onDraw(source.textureId(),
                                                          kuruRenderer.mGLCubeBuffer, kuruRenderer.mGLKuruTextureBuffer)

                    // A 3000 x 2000 source becomes 640 x 2000*640/3000 = 640 x 426 under integer
                    // division; a source at most 640 wide keeps its size.
                    val temp = Bitmap.createScaledBitmap(bitmap, min(bitmap.width, 640),
                                                         bitmap.height * min(bitmap.width, 640) / width, true)
                    if (notifyKuru) {
                        // The second argument is true only when createScaledBitmap made a new
                        // bitmap rather than returning the source itself.
                        kuruRenderer.onReadyImage(temp, temp != bitmap)
                    }
                    afterEffectFrame = kuruRenderer.drawSaveImageFrame(
                            afterEffectFrame, width, height, false, isRenderEnabled)
                    // The do/while(false) lets break skip the assignment when there is no
                    // GanSkinRenderer, so afterEffectFrame keeps the Kuru result.
                    do {
                        afterEffectFrame = ganSkinRenderer?.render(afterEffectFrame,
                                                                   kuruRenderer.mGLCubeBuffer, kuruRenderer.mGLKuruTextureBuffer, isRenderEnabled) ?: break
                    } while (false)
                    if (temp != bitmap) {
                        temp.recycle()
                    }
                    if (afterEffectFrame == -1) {
                        resultSent = true
                        appliedFilter.onResult(null)
                        return@queueRender
                    } else {
                        GlResources.get().flush()
                        effectHelper?.begin()

                        // resultRect covers the whole image, so the readback below gets width x
                        // height pixels. retBitmap stays null if frameBuffer is null.
                        outputFilter?.setViewport(resultRect)
                        outputFilter?.onDraw(afterEffectFrame, kuruRenderer.mGLCubeBuffer,
                                             kuruRenderer.mGLTextureBuffer)

                        frameBuffer()?.let {
                            retBitmap = it.readBitmap(width, height, false)
                        }
                    }
                    effectHelper?.end()

                    resultSent = true
                    appliedFilter.onResult(retBitmap)
                } finally {
                    // Put the filter group and the Kuru input back to the previous output size
                    resizeOutput(viewWidth, viewHeight)
                    filterGroup.onOutputSizeChanged(viewWidth, viewHeight)
                    filterGroup.destroy()
                    kuruRenderer.setImageInputSize(viewWidth, viewHeight)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (!resultSent) appliedFilter.onResult(null)
            }
        }
    }

    fun loadBitmap(bitmap: Bitmap, bokehMode: Boolean, listener: ImageEditRenderView.LoadListener?, surfaceWidth: Int, surfaceHeight: Int, notifyKuru: Boolean) {
        KuruLogging.K_LOG.warn("=== GLWrapper.asyncLoadBitmap1 ===")
        queueRenderWithRefresh {
            KuruLogging.K_LOG.warn("=== GLWrapper.asyncLoadBitmap2 ===")
            // The old texture is cleared first so the new image is uploaded at its own size.
            inputFrame!!.clear()
            inputFrame!!.load(bitmap, null)

            setBokehModeAsync(bokehMode)

            // Copy scaled down to at most 640 px wide for Kuru
            previewBitmap = Bitmap.createScaledBitmap(bitmap, min(bitmap.width, 640),
                                                      bitmap.height * min(bitmap.width, 640) / bitmap.width, true)

            // For an image 1080 wide, Kuru gets a new 640-wide copy and the flag is true; for one
            // 480 wide, the same bitmap may come back and the flag is false.
            if (notifyKuru) {
                kuruRenderer.onReadyImage(previewBitmap, previewBitmap != bitmap)
            }

            // Set only after the texture upload, because renderFrame starts drawing as soon as
            // this field is non-null.
            sourceBitmap = bitmap

            updateViewport(bitmap.width, bitmap.height, surfaceWidth, surfaceHeight)
            KuruLogging.K_LOG.warn("=== GLWrapper.asyncLoadBitmap3 ===")
            // The listener is called on the main thread, after the render-thread work above has
            // finished.
            MainThread.post {
                if (listener != null) {
                    KuruLogging.K_LOG.warn("=== GLWrapper.asyncLoadBitmap4 ===")
                    listener.onLoaded()
                }
            }
        }
    }
}
