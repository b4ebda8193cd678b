/*
 * Renders a video frame by frame offscreen, applying the beauty, makeup, sticker, filter and body
 * effects saved in an EditInfo. The constructor creates a pbuffer-backed EGL context, makes it
 * current, and builds a VideoRenderer whose preview SurfaceTexture is exposed through getSurface
 * for a producer to draw into. A caller then loops: setTimestamp, awaitFrame to latch the next
 * image, and renderFrame to draw it. Frame arrival is signalled from a private HandlerThread
 * through frameLock and the frameAvailable flag. The EGL context is bound to the constructing
 * thread, so the frame methods must run there, and release tears everything down.
 */
package unnamed

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.Surface
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.SodaBeautyKuruInterface
import com.linecorp.sodacam.android.beauty.makeup.detail.MakeupContentHelper
import com.linecorp.sodacam.android.edit.body.BodyBeautyType
import com.linecorp.sodacam.android.renderer.VideoRenderer
import com.sensetime.stmobileapi.SenseTimeTracker
import com.fendezo.common.beauty.domain.BeautyResources
import unnamed.BeautyKuruConverter as KuruConverter
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.model.BeautyContainer

/**
 * Frame renderer whose GL work runs on an EGL context it owns, with effects from editInfo applied
 * once at setup.
 */
internal class SurfaceRenderer(
    private val editInfo: EditInfo,
    width: Int,
    height: Int,
    rotation: Int
) : FrameRenderer {

    private lateinit var renderer: VideoRenderer
    private lateinit var kuruConverter: KuruConverter

    /**
     * Set by onFrameAvailable on the handler thread and cleared by awaitFrame, both under
     * frameLock; at most one unconsumed frame is allowed.
     */
    private var frameAvailable = false
    private var surfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null
    private var handlerThread: HandlerThread? = null
    private val frameLock = Object()

    /**
     * Start at the EGL "no object" sentinels, so release can tell whether initEgl got a display.
     */
    private var eglDisplay: EGLDisplay? = EGL14.EGL_NO_DISPLAY
    private var eglContext: EGLContext? = EGL14.EGL_NO_CONTEXT
    private var eglSurface: EGLSurface? = EGL14.EGL_NO_SURFACE

    init {
        initEgl(width, height)
        // The context must be current on this thread before setupRenderer, so that renderer setup
        // and later frame calls run against this pbuffer context.
        makeCurrent()
        // A quarter-turn rotation swaps the output axes: 1920x1080 at rotation 90 or 270 renders
        // as 1080x1920, while 0 or 180 keeps 1920x1080.
        val isSwapped = (rotation % 180) != 0
        val renderWidth: Int
        val renderHeight: Int
        if (isSwapped.not()) {
            renderWidth = width
            renderHeight = height
        } else {
            renderWidth = height
            renderHeight = width
        }
        setupRenderer(renderWidth, renderHeight, rotation)
    }

    override fun flushEffects() {
        renderer.releaseEngine2()
        kuruConverter.release()
    }

    override fun getSurface(): Surface? {
        return surface
    }

    /**
     * Blocks up to one second per wait for onFrameAvailable, then latches the frame into the
     * texture on the calling thread, which holds the current EGL context.
     */
    override fun awaitFrame() {
        synchronized(frameLock) {
            while (!frameAvailable) {
                try {
                    // A timeout leaves the flag false and throws; an interrupt keeps the thread's
                    // interrupt status and stops the wait with an exception.
                    frameLock.wait(1000)
                    if (!frameAvailable) {
                        throw RuntimeException("Surface frame wait timed out")
                    }
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                    throw RuntimeException("Surface frame wait interrupted", e)
                }
            }
            // Cleared before updateTexImage so the next onFrameAvailable does not see a pending
            // frame and throw.
            frameAvailable = false
        }
        surfaceTexture!!.updateTexImage()
    }

    override fun renderFrame() {
        // On the first frame, draws up to 30 times and stops early once a face is found, so
        // face-based effects are in place before the frame that counts.
        if (renderer.isFirstRenderPending()) {
            for (i in 0 until 30) {
                renderer.drawFrame()
                if (renderer.getFaceCount() > 0) {
                    break
                }
            }
        }
        renderer.drawFrame()
        applyBodyBeauty()
    }

    override fun setTimestamp(timestampUs: Long) {
        renderer.setCurrentTimestampUs(timestampUs)
    }

    private fun setupRenderer(width: Int, height: Int, rotation: Int) {
        // Frame callbacks go to this thread's looper rather than the caller's; the caller blocks
        // in awaitFrame, so callbacks on its own looper could not run and every wait would time
        // out.
        val ht = HandlerThread("OutputSurfaceThread").also { it.start() }
        handlerThread = ht

        // Captured once, so the handler keeps reporting body beauty even after applyBodyBeauty
        // empties the map.
        val hasBodyBeauty = editInfo.editContent.bodyBeauty.isEmpty().not()

        val processHandler = object : SodaKuruEngineEventListener.ProcessHandler {
            override fun needRenderBodyBeautifyScene(): Boolean = hasBodyBeauty
            override fun getLoadedStickerId(): Long {
                // Reports 0 when no sticker is loaded.
                return editInfo.editContent.styleItem?.getStyleId() ?: 0L
            }
        }

        renderer = VideoRenderer(null, processHandler).also {
            it.setForceRender(true)
            it.setFlipEnabled(editInfo.isWaterMarkOn)
            it.setAsyncRendering(false)
            it.initRenderComponents()
            it.setSurfaceValid(true)
            it.onSurfaceInitialized()
        }

        val beautyManager = renderer.getBeautyManager()!!
        val sbki = SodaBeautyKuruInterface(
            beautyManager,
            renderer.getSodaKuruEngineParam(),
            renderer.getRenderParam2() ?: KuruRenderChainWrapper.RenderParam(),
            renderer.getSodaRenderQueue()
        )
        val container = BeautyContainer()
        val application = SodaApplication.getContext()
        val repository = BeautyResources(application)
        val converter = BeautyLoader(container, repository)
        kuruConverter = KuruConverter(sbki, converter)

        // The render size is passed both as the video size and as the output size, together with
        // the rotation.
        renderer.setVideoSize(width, height, width, height, rotation)

        val st = renderer.getPreviewTexture()
        st.setOnFrameAvailableListener(this, Handler(ht.looper))
        surfaceTexture = st
        surface = Surface(st)

        renderer.updateSurfaceSize(width, height)
        renderer.beginFirstRender()
        // Effects are applied only after the first render has begun.
        applyEffects()

        SenseTimeTracker.videoInstanceReset()
    }

    private fun applyEffects() {
        val sticker = editInfo.editContent.styleItem
        if (sticker != null) {
            renderer.setStyle2(
                sticker,
                MathUtils.fromLong(sticker.getFilterSliderValue() * 10) * 0.001f,
                MathUtils.fromLong(sticker.getMakeupSliderValue() * 10) * 0.001f,
                MathUtils.fromLong(sticker.getKirakiraSliderValue() * 10) * 0.001f,
                MathUtils.fromLong(sticker.getStyleSliderValue() * 10) * 0.001f,
                MathUtils.fromLong(sticker.getFreeSliderValue() * 10) * 0.001f,
                null
            )
        }

        // The separate LUT filter applies only without a sticker or when the sticker allows it
        if (editInfo.editContent.styleItem?.getSticker()?.downloadedSticker?.noUsingFilterOnEdit != true) {
            editInfo.editContent.filterItem?.let { filter ->
                renderer.setFilter2(filter, false)
            }
        }

        for (item in editInfo.editContent.makeup) {
            // Items whose content and sub-content ids are both 0 carry no makeup and are skipped.
            if (item.content.id == 0L && item.contentStyle.id == 0L) continue

            when (item.makeup.keyName) {
                MakeupType.EYE_LIGHT.getKeyName() -> {
                    // Eye light and skin tone take a resource path and a strength rather than the
                    // general makeup call.
                    kuruConverter.setEyeLightPath(-1, item.content.resourcePath)
                    kuruConverter.setEyeLightProgress(-1, item.power)
                }
                MakeupType.SKIN_TONE.getKeyName() -> {
                    kuruConverter.setSkinLutPath(-1, item.content.resourcePath)
                    kuruConverter.setSkinLutProgress(-1, item.power)
                }
                MakeupType.LIP_COLOR.getKeyName() -> {
                    // Lip color first merges content, sub-content and detail into one lip content.
                    val lipContent = MakeupContentHelper.createLipContent(item.content, item.contentStyle, item.subContent)
                    kuruConverter.applyLipContent(-1, lipContent, false)
                    kuruConverter.applyMakeupIntensity(-1, item.makeup, item.content, item.power)
                }
                else -> {
                    kuruConverter.applyMakeupContent(-1, item.makeup, item.content, item.subContent, false, item.flipsHorizontal)
                    kuruConverter.applyMakeupIntensity(-1, item.makeup, item.content, item.power)
                }
            }
        }

        for ((key, value) in editInfo.editContent.beauty) {
            kuruConverter.setBeautyWeightAt(-1, key, value)
        }

        editInfo.editContent.faceShape?.let { pair ->
            kuruConverter.applyFaceShapeWeightAt(-1, pair.first, pair.second)
            kuruConverter.setFaceShapeWeightAt(-1, pair.first, pair.second)
        }

        val cluster = editInfo.editContent.clusteringWrapper
        if (cluster != null) {
            // A face cluster turns on touch distortion and single-pass face detection; without
            // one, touch distortion is explicitly turned off.
            renderer.setTouchDistortionMode(KuruEngineWrapper.TouchDistortionMode.ON)
            renderer.setFaceDetectOnce(true)
            renderer.setFaceClusteringWrapper(cluster)
        } else {
            renderer.setTouchDistortionMode(KuruEngineWrapper.TouchDistortionMode.OFF)
        }

        if (editInfo.editContent.bodyBeauty.isEmpty().not()) {
            // Flags body beautify in the render parameters and pushes them to the renderer.
            renderer.getRenderParam2()?.bodyBeautifyOn = true
            renderer.applyRenderParam()
        }
    }

    private fun applyBodyBeauty() {
        val params = editInfo.editContent.bodyBeauty
        if (params.isNotEmpty()) {
            // The result size passed to the beauty manager follows the renderer's current image
            // rectangle.
            val size = Size(renderer.getImageRect().width(), renderer.getImageRect().height())
            renderer.getBeautyManager()?.setBodyBeautyResultSize(size.width, size.height)
            for ((key, value) in params) {
                // Each parameter is queued on the renderer rather than applied directly, and the
                // frame drain is queued after them, so the draws run once the parameters are set.
                renderer.runThenRender(Runnable {
                    applyBodyBeautyParam(key, value)
                })
            }
            // Body beauty is applied once; clear it so later frames skip this step
            editInfo.editContent.bodyBeauty = emptyMap()
            renderer.runThenRender(Runnable {
                drainFrames(90)
            })
        }
    }

    /**
     * Scaled types are doubled, and a positive HIP_RATIO is first reduced to 70 percent: 0.5
     * becomes 0.35, then 0.7. The sign is flipped when the type is not positive.
     */
    private fun applyBodyBeautyParam(type: BodyBeautyType, value: Float) {
        val beautyManager = renderer.getBeautyManager()
        var strength = value
        beautyManager?.setImageModeForBodyBeauty(true)
        if (BodyBeautyType.doubledTypes().contains(type)) {
            if (type == BodyBeautyType.HIP_RATIO && strength > 0f) {
                strength *= 0.7f
            }
            strength *= 2f
        }
        renderer.getBeautyManager()?.setBodyBeautyParams(type.kuruValue, if (type.positive) strength else -strength)
    }

    /**
     * Draws repeatedly with no new input, calling drawFrame for each value in the inclusive range
     * 0..count.
     */
    fun drainFrames(count: Int) {
        for (i in 0..count) {
            renderer.drawFrame()
        }
    }

    private fun initEgl(width: Int, height: Int) {
        // Any failure here throws, so the constructor never returns a half-built renderer.
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException("unable to get EGL14 display")
        }
        val version = IntArray(2)
        // Receives the EGL major version at index 0 and the minor version at index 1 of the same
        // array.
        if (EGL14.eglInitialize(eglDisplay, version, 0, version, 1).not()) {
            eglDisplay = null
            throw RuntimeException("unable to initialize EGL14")
        }
        // RGB 888, OpenGL ES 2 renderable, pbuffer surface
        val configAttribs = intArrayOf(12324, 8, 12323, 8, 12322, 8, 12352, 4, 12339, 1, 12344)
        // Only the first matching config is requested and used for both the context and the
        // pbuffer.
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        if (EGL14.eglChooseConfig(eglDisplay, configAttribs, 0, configs, 0, configs.size, numConfigs, 0).not()) {
            throw RuntimeException("unable to find RGB888+recordable ES2 EGL config")
        }
        // OpenGL ES client version 2
        val contextAttribs = intArrayOf(12440, 2, 12344)
        // A new context that shares nothing with any other context.
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0)
        checkEglError("eglCreateContext")
        if (eglContext == null) {
            throw RuntimeException("null context")
        }
        // Pbuffer width and height
        val surfaceAttribs = intArrayOf(12375, width, 12374, height, 12344)
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0], surfaceAttribs, 0)
        checkEglError("eglCreatePbufferSurface")
        if (eglSurface == null) {
            throw RuntimeException("surface was null")
        }
    }

    fun makeCurrent() {
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw RuntimeException("eglMakeCurrent failed")
        }
    }

    /**
     * Turns any pending EGL error into an exception that names the operation and gives the code in
     * hex.
     */
    private fun checkEglError(op: String) {
        val error = EGL14.eglGetError()
        if (error != EGL14.EGL_SUCCESS) {
            throw RuntimeException("$op: EGL error: 0x${Integer.toHexString(error)}")
        }
    }

    /**
     * Runs on the handler thread; it throws if the previous frame was never consumed by
     * awaitFrame, and otherwise wakes the waiter before passing the frame to the renderer.
     */
    override fun onFrameAvailable(st: SurfaceTexture) {
        synchronized(frameLock) {
            if (frameAvailable) {
                throw RuntimeException("mFrameAvailable already set, frame could be dropped")
            }
            frameAvailable = true
            frameLock.notifyAll()
        }
        renderer.onFrameAvailable(st)
    }

    override fun release() {
        val thread = handlerThread
        if (thread != null && thread.isAlive) {
            // Quitting the thread first stops further frame callbacks before the EGL objects go
            // away.
            thread.quitSafely()
        }
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface)
            EGL14.eglDestroyContext(eglDisplay, eglContext)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(eglDisplay)
        }
        // Resetting to the sentinels makes a second release skip the EGL teardown.
        eglDisplay = EGL14.EGL_NO_DISPLAY
        eglContext = EGL14.EGL_NO_CONTEXT
        eglSurface = EGL14.EGL_NO_SURFACE
        surface?.release()
        surface = null
        surfaceTexture = null
    }
}
