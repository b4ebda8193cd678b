/*
 * Renders incoming frames through an offscreen EGL pbuffer and a KuruEditRenderer2 chain that
 * applies an edit's stored style, filter, makeup, beauty, face shape and body beauty settings.
 * Construction runs entirely on the calling thread: it creates the EGL display, context and
 * pbuffer, makes the context current, builds the renderer and a BeautyKuruConverter, and pushes
 * the edit state into them. Producers draw into the Surface from getOutputSurface. The
 * SurfaceTexture reports each frame on a dedicated HandlerThread through onFrameAvailable, which
 * sets a flag under frameLock; pause() waits for that flag and clears it before latching the
 * image. resume() then renders, body beauty is applied on the first call only, and release() stops
 * the thread and tears down EGL.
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
import com.linecorp.sodacam.android.renderer.KuruEditRenderer2
import com.sensetime.stmobileapi.SenseTimeTracker
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.BeautyContainer
import com.fendezo.common.beauty.domain.model.FaceShape

/**
 * Offscreen EGL renderer that applies the edit's style, filter, makeup, beauty,
 * face shape and body beauty settings to frames arriving on its input surface.
 *
 * Constructor contract:
 *   `(editInfo: EditInfo, width: Int, height: Int, rotation: Int)`
 * where width and height are swapped for the renderer when rotation is 90 or 270.
 */
class EglBeautyRenderer(
    private val editInfo: EditInfo,
    width: Int,
    height: Int,
    rotation: Int
) : FrameRenderer2 {

    /**
     * Monitor guarding frameAvailable; onFrameAvailable sets the flag and notifies, and pause()
     * waits on it and clears it.
     */
    private val frameLock = Object()
    private var frameAvailable = false
    /**
     * Both stay null until setupRenderer wraps the renderer's texture, and both are cleared again
     * by release().
     */
    private var surfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null

    private var outputThread: HandlerThread? = null
    /**
     * These start at the EGL14 "no object" sentinels so that release() can tell whether initEgl
     * ever obtained a display.
     */
    private var eglDisplay: EGLDisplay? = EGL14.EGL_NO_DISPLAY
    private var eglContext: EGLContext? = EGL14.EGL_NO_CONTEXT
    private var eglSurface: EGLSurface? = EGL14.EGL_NO_SURFACE

    /**
     * Both are assigned only in setupRenderer; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var kuruConverter: BeautyKuruConverter
    private lateinit var renderer: KuruEditRenderer2

    init {
        // The context must be current on this thread before setupRenderer, because the renderer is
        // built and its surface texture is created there. The pbuffer keeps the unswapped size,
        // while the renderer gets the swapped one.
        initEgl(width, height)
        makeCurrent()
        // Example: 1920x1080 at rotation 90 or 270 gives the renderer 1080x1920, and at rotation 0
        // or 180 it stays 1920x1080.
        val swap = rotation % 180 != 0
        setupRenderer(
            if (swap) height else width,
            if (swap) width else height,
            rotation
        )
    }

    /**
     * kuruConverter is used only by applyEditState during construction, so releasing it here,
     * after prepare, does not affect per-frame rendering.
     */
    override fun start() {
        renderer.prepare()
        kuruConverter.release()
    }

    /**
     * Blocks until onFrameAvailable posts a frame. Each wait lasts at most FRAME_WAIT_TIMEOUT_MS,
     * and a wait that ends with no frame throws. An interrupt keeps the thread's interrupt status
     * and stops the wait with an exception.
     */
    override fun pause() {
        synchronized(frameLock) {
            while (!frameAvailable) {
                try {
                    frameLock.wait(FRAME_WAIT_TIMEOUT_MS)
                    if (!frameAvailable) {
                        throw RuntimeException("Surface frame wait timed out")
                    }
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                    throw RuntimeException("Surface frame wait interrupted", e)
                }
            }
            // Clearing the flag re-arms the handshake; otherwise the next onFrameAvailable would
            // throw.
            frameAvailable = false
        }
        // Runs outside the lock, on this thread. SurfaceTexture requires its GL context to be
        // current here, which makeCurrent establishes.
        surfaceTexture!!.updateTexImage()
    }

    override fun resume() {
        if (renderer.isFirstRenderPending) {
            // Render until a face is found, at most INITIAL_RENDER_ATTEMPTS times
            for (i in 0 until INITIAL_RENDER_ATTEMPTS) {
                renderer.renderFrame()
                if (renderer.faceCount > 0) break
            }
        }
        // This render runs on every call, including after the face-search loop, and body beauty
        // follows it.
        renderer.renderFrame()
        applyBodyBeauty()
    }

    override fun setTimestamp(timestamp: Long) {
        renderer.setFrameTimestampAlt(timestamp)
    }

    fun getOutputSurface(): Surface? = surface

    /**
     * Binds the one pbuffer as both draw and read surface. It must run on whichever thread issues
     * GL calls, so it is public for callers that render from another thread.
     */
    fun makeCurrent() {
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw RuntimeException("eglMakeCurrent failed")
        }
    }

    /**
     * The range 0..count is inclusive, so this renders count + 1 frames; BODY_BEAUTY_DRAIN_COUNT
     * of 90 gives 91 renders.
     */
    fun drainRenderer(count: Int) {
        for (i in 0..count) {
            renderer.renderFrame()
        }
    }

    /**
     * Runs on outputThread's looper because setupRenderer registers the listener with a Handler on
     * that thread. It throws if pause() has not consumed the previous frame.
     */
    override fun onFrameAvailable(st: SurfaceTexture) {
        synchronized(frameLock) {
            if (frameAvailable) {
                throw RuntimeException("mFrameAvailable already set, frame could be dropped")
            }
            frameAvailable = true
            frameLock.notifyAll()
        }
        // Forwarded outside the lock so the renderer callback does not hold frameLock while a
        // waiter wakes.
        renderer.onFrameAvailable(st)
    }

    override fun release() {
        val thread = outputThread
        if (thread != null && thread.isAlive) {
            // quitSafely lets messages already queued on the looper finish before the thread
            // stops.
            thread.quitSafely()
        }
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface)
            EGL14.eglDestroyContext(eglDisplay, eglContext)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(eglDisplay)
        }
        // The fields are reset to sentinels so that a second release() skips the EGL teardown.
        eglDisplay = EGL14.EGL_NO_DISPLAY
        eglContext = EGL14.EGL_NO_CONTEXT
        eglSurface = EGL14.EGL_NO_SURFACE
        surface?.release()
        surface = null
        surfaceTexture = null
    }

    private fun applyBodyBeauty() {
        // Body beauty runs only once: the map is emptied further down, so later resume() calls
        // return here.
        if (!editInfo.editContent.bodyBeauty.isNotEmpty()) return
        val w = renderer.imageRect.width()
        val h = renderer.imageRect.height()
        val resultSize = Size(w, h)
        // The result size is taken from the renderer's current image rect before any parameters
        // are queued.
        renderer.beautyManager?.setBodyBeautyResultSize(resultSize.width, resultSize.height)
        for ((key, value) in editInfo.editContent.bodyBeauty) {
            val type = key as BodyBeautyType
            val v = (value as Number).toFloat()
            // Each block captures its own type and v, and is queued on the renderer to run before
            // a render.
            renderer.runThenRender {
                renderer.beautyManager?.setImageModeForBodyBeauty(true)
                var weight = v
                // Example: a HIP_RATIO of 0.5 becomes 0.35 and then 0.7. A negative HIP_RATIO
                // skips the 0.7 factor but is still doubled, and non-scaled types pass through
                // unchanged.
                if (BodyBeautyType.scaledTypes().contains(type)) {
                    if (type == BodyBeautyType.HIP_RATIO && weight > 0) {
                        weight *= BODY_BEAUTY_HIP_RATIO_SCALE
                    }
                    weight *= BODY_BEAUTY_WEIGHT_SCALE
                }
                // Types whose positive flag is false are sent with the sign flipped.
                renderer.beautyManager?.setBodyBeautyParams(type.kuruValue, if (!type.positive) -weight else weight)
            }
        }
        editInfo.editContent.bodyBeauty = emptyMap()
        // After the parameters, a queued block renders 91 frames so the body beauty result can
        // settle.
        renderer.runThenRender {
            drainRenderer(BODY_BEAUTY_DRAIN_COUNT)
        }
    }

    private fun checkEglError(msg: String) {
        val error = EGL14.eglGetError()
        if (error != EGL14.EGL_SUCCESS) {
            // The EGL error code is formatted in hexadecimal after the caller's message.
            throw RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error))
        }
    }

    private fun initEgl(width: Int, height: Int) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (eglDisplay === EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException("unable to get EGL14 display")
        }
        val version = IntArray(2)
        // The major version goes into version[0] and the minor into version[1].
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            eglDisplay = null
            throw RuntimeException("unable to initialize EGL14")
        }
        val configAttribs = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        // Only one config is asked for; configs[0] is used for both the context and the pbuffer.
        if (!EGL14.eglChooseConfig(eglDisplay, configAttribs, 0, configs, 0, configs.size, numConfigs, 0)) {
            throw RuntimeException("unable to find RGB888+recordable ES2 EGL config")
        }
        val contextAttribs = intArrayOf(
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL14.EGL_NONE
        )
        // Creates an ES 2 context that shares no objects with another context.
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0)
        checkEglError("eglCreateContext")
        if (eglContext == null) {
            throw RuntimeException("null context")
        }
        val surfaceAttribs = intArrayOf(
            EGL14.EGL_WIDTH, width,
            EGL14.EGL_HEIGHT, height,
            EGL14.EGL_NONE
        )
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0], surfaceAttribs, 0)
        checkEglError("eglCreatePbufferSurface")
        if (eglSurface == null) {
            throw RuntimeException("surface was null")
        }
    }

    private fun applyEditState() {
        val styleMedia = editInfo.editContent.style
        if (styleMedia != null) {
            // Each style value is multiplied by 10 as a Long, passed through toIntValue, and
            // scaled by 0.001f, so a value of 500 after toIntValue becomes 0.5f.
            renderer.setStyle2(
                styleMedia,
                AbstractBaseRequest.toIntValue(styleMedia.makeupValue * 10L) * 0.001f,
                AbstractBaseRequest.toIntValue(styleMedia.filterValue * 10L) * 0.001f,
                AbstractBaseRequest.toIntValue(styleMedia.kirakiraValue * 10L) * 0.001f,
                AbstractBaseRequest.toIntValue(styleMedia.effectValue * 10L) * 0.001f,
                AbstractBaseRequest.toIntValue(styleMedia.freeValue * 10L) * 0.001f,
                null
            )
        }
        // The LUT filter is applied only when there is no style or the style reports a missing
        // item, so a complete style keeps its own filter.
        if (editInfo.editContent.style == null || editInfo.editContent.style.isMissingItem()) {
            val filterMedia = editInfo.editContent.lutFilter
            if (filterMedia != null) {
                renderer.setFilter2(filterMedia, false)
            }
        }
        for (makeup in editInfo.editContent.makeups) {
            // Entries whose content and content style ids are both 0 are skipped, and no converter
            // call is made for them.
            if (makeup.content.id == 0L && makeup.contentStyle.id == 0L) continue

            when (makeup.makeup.keyName) {
                MakeupType.EYE_LIGHT.getKeyName() -> {
                    kuruConverter.setEyeLightPath(-1, makeup.content.resourcePath)
                    kuruConverter.setEyeLightProgress(-1, makeup.power)
                }

                MakeupType.SKIN_TONE.getKeyName() -> {
                    kuruConverter.setSkinLutPath(-1, makeup.content.resourcePath)
                    kuruConverter.setSkinLutProgress(-1, makeup.power)
                }

                MakeupType.LIP_COLOR.getKeyName() -> {
                    // Lip color builds one combined content from the content, style and
                    // sub-content before it is applied.
                    val lipContent = MakeupContentHelper.createLipContent(
                        makeup.content, makeup.contentStyle, makeup.subContent
                    )
                    kuruConverter.applyLipContent(-1, lipContent, false)
                    kuruConverter.setMakeupPower(-1, makeup.makeup, makeup.content, makeup.power)
                }

                else -> {
                    kuruConverter.applyMakeupContent(
                        -1, makeup.makeup, makeup.content, makeup.subContent,
                        false, makeup.isFlipsHorizontal
                    )
                    kuruConverter.setMakeupPower(-1, makeup.makeup, makeup.content, makeup.power)
                }
            }
        }
        for ((key, value) in editInfo.editContent.beautyWeights) {
            // Keys must be Beauty and values Numbers; any other entry makes the cast throw
            // ClassCastException.
            kuruConverter.setBeautyWeightAt(-1, key as Beauty, (value as Number).toFloat())
        }
        val faceShapeEntry = editInfo.editContent.faceShapeWeight
        if (faceShapeEntry != null) {
            // The same shape and weight go to both the apply and the set call.
            kuruConverter.applyFaceShapeWeightAt(-1, faceShapeEntry.first as FaceShape, (faceShapeEntry.second as Number).toFloat())
            kuruConverter.setFaceShapeWeightAt(-1, faceShapeEntry.first as FaceShape, (faceShapeEntry.second as Number).toFloat())
        }
        val clusteringWrapper = editInfo.editContent.faceClustering
        if (clusteringWrapper != null) {
            // Clustering forces face detection on and enables touch distortion; without it, touch
            // distortion is switched off.
            renderer.setTouchDistortionMode(KuruEngineWrapper.TouchDistortionMode.ON)
            renderer.setFaceDetectForced(true)
            renderer.attachClusteringWrapper(clusteringWrapper)
        } else {
            renderer.setTouchDistortionMode(KuruEngineWrapper.TouchDistortionMode.OFF)
        }
        if (editInfo.editContent.bodyBeauty.isNotEmpty()) {
            // If renderParam2 is null, the flag is not set, but applyRenderParam is still called.
            renderer.renderParam2?.bodyBeautifyOn = true
            renderer.applyRenderParam()
        }
    }

    private fun setupRenderer(width: Int, height: Int, rotation: Int) {
        // The thread is started first because its looper receives the SurfaceTexture frame
        // callbacks registered below.
        outputThread = HandlerThread("OutputSurfaceThread").also { it.start() }

        val hasBodyBeauty = editInfo.editContent.bodyBeauty.isNotEmpty()

        // The listener reports the current style's id, or 0 when there is no style.
        renderer = KuruEditRenderer2(null, object :
            SodaKuruEngineEventListener.ProcessHandler {
            override fun getLoadedStickerId(): Long {
                val style = editInfo.editContent.style
                return style?.styleId ?: 0L
            }

            // Captured once at setup. Clearing bodyBeauty later does not change this
            // answer.
            override fun needRenderBodyBeautifyScene(): Boolean = hasBodyBeauty
        })
        renderer.setContinuousRender(true)
        renderer.setFlipOutput(editInfo.isWaterMarkOn)
        renderer.setAsyncRendering(false)
        renderer.initRenderComponents()
        renderer.setSurfaceValid(true)
        renderer.onSurfaceInitialized()

        // This throws NullPointerException if the renderer has no beauty manager after its
        // initialisation.
        val beautyManager = renderer.beautyManager!!
        val kuruEngineParam = renderer.sodaKuruEngineParam
        // If the renderer has no render param, the converter gets a fresh RenderParam that the
        // renderer itself does not hold.
        val renderParam = renderer.renderParam2 ?: KuruRenderChainWrapper.RenderParam()
        val renderQueue = renderer.sodaRenderQueue
        val kuruInterface = SodaBeautyKuruInterface(beautyManager, kuruEngineParam, renderParam, renderQueue)
        val beautyContainer = BeautyContainer()
        val context = SodaApplication.getContext()
        val resources = BeautyResources(context)
        val beautyLoader = BeautyLoader(beautyContainer, resources)
        // kuruConverter must be assigned before applyEditState, which writes makeup, beauty and
        // face shape through it.
        kuruConverter = BeautyKuruConverter(kuruInterface, beautyLoader)

        renderer.setVideoSize(width, height, width, height, rotation)
        // The texture is only available after setVideoSize; the Surface built from it is what
        // producers draw into.
        val texture = renderer.surfaceTexture
        texture.setOnFrameAvailableListener(this, Handler(outputThread!!.looper))
        surfaceTexture = texture
        surface = Surface(texture)
        renderer.updateSurfaceSize(width, height)
        renderer.beginFirstRender()
        // Edit state is applied after beginFirstRender, so resume() later sees
        // isFirstRenderPending.
        applyEditState()
        SenseTimeTracker.videoInstanceReset()
    }

    private companion object {
        /**
         * One second per wait in pause(); a wait that ends without a frame throws.
         */
        const val FRAME_WAIT_TIMEOUT_MS = 1000L
        /**
         * Upper bound on the renders resume() spends looking for a face on the first frame.
         */
        const val INITIAL_RENDER_ATTEMPTS = 30
        const val BODY_BEAUTY_DRAIN_COUNT = 90
        const val BODY_BEAUTY_WEIGHT_SCALE = 2f
        const val BODY_BEAUTY_HIP_RATIO_SCALE = 0.7f
    }
}
