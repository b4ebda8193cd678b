/*
 * Drives an OpenGL photo-editing preview on its own render thread. Callers on any thread queue
 * Runnables or call requestRender. requestRender stamps a pooled task and emits a tick. On the
 * render thread, the tick moves due pre- and post-render tasks into their queues and runs
 * renderWhenEnabled, which locks the engine and calls renderFrame. Each frame drains queued tasks
 * and picks its input: the layout frame, a high-res request, or the pending bitmap. It then
 * resizes the buffers, sets the background and scene config, runs the Kuru scene or sticker
 * passes, and presents to the window or captures into an ImageReader. setSurface must come first:
 * it starts the render thread, creates the EGL context, initializes the engine and builds the
 * render chains; release tears all of this down on the render thread.
 */
package unnamed

import unnamed.BitmapUtils2 as BitmapConverter
import unnamed.BitmapRequestHolder as HighResRenderRequest
import unnamed.EglWindowSurface as SurfaceRenderer
import unnamed.GroupFrameBuffer as FrameBuffer2
import unnamed.Logger5 as ErrorLogger
import unnamed.PreviewPaddingCallback as FrameProvider
import unnamed.SurfaceReadyListener as FrameListener
import unnamed.ReadCapturedImageRequest as CaptureRequest
import unnamed.DrawBuffer as RenderTask
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.Rect
import android.media.Image
import android.media.ImageReader
import android.opengl.GLES20
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.Surface
import com.linecorp.b612.android.base.util.HandyProfiler
import com.linecorp.kuru.VoidType
import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter
import com.linecorp.kuru.impl.GroupFrameBuffer as RenderTargetBuffer
import com.linecorp.kuru.impl.TrackerHolder
import com.linecorp.kale.android.config.DebugProperty
import com.linecorp.kale.android.config.KaleLogging
import com.linecorp.kale.android.filter.oasis.filter.sticker.StickerFilterChain
import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter
import com.linecorp.kale.android.filter.oasis.filter.utils.Size
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector4
import com.linecorp.kuru.EngineSticker
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineEventListener
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChain
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.Mode
import com.linecorp.kuru.data.FrameRenderCommand
import com.fendezo.baobab.render.DrawDataPool
import com.fendezo.baobab.render.ImageRenderMode
import com.fendezo.sticker.model.BaobabMixedSticker
import com.fendezo.workbag.devicelevel.DeviceLevel
import com.fendezo.workbag.util.ImageUtils
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import kotlin.math.round

/**
 * backgroundColor only seeds clearColor. When the listener is also an EngineEventHandler, it
 * serves as engineEventHandler and gets this renderer assigned back in init.
 */
open class ImageEditRenderer(
    backgroundColor: Int,
    private val kuruEngineEventListener: KuruEngineEventListener,
    private val appBridge: AppBridge
) {

    companion object {
        private val TAG = "ImageEditRenderer"
        /**
         * The four corners of a full-viewport quad in clip space, in the order bottom-left,
         * bottom-right, top-left, top-right, as (x, y) pairs: 8 floats.
         */
        private val VERTEX_COORDS = floatArrayOf(-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f)
    }

    private var frameListener: FrameListener? = null
    /**
     * The interval subscription made by startRepeatRender. isRenderSubscribed reports whether it
     * is still live, and stopRepeatRender and stopRenderLoop dispose it.
     */
    private var renderDisposableRef: Disposable? = null
    /**
     * When true, renderFrame in ORIGINAL_MODE runs the PRE scene pass on every frame instead of
     * only after external tasks or tracking requests.
     */
    private var forceRender = false
    /**
     * Raised when a new bitmap is queued or an oasis sticker is attached. In ORIGINAL_MODE
     * prepareBackground consumes it by requesting face detection once; renderFrame also ORs it
     * into the frame's tracking-update decision.
     */
    private var needFaceDetect = false
    /**
     * True for the duration of a frame that serves a high-res request. It changes buffer sizing in
     * calculateBufferSizePair, skips the padding recheck and window presentation, and suppresses
     * captureFrame.
     */
    var captureRender = false
        private set
    private var frameProvider: FrameProvider? = null
    private var imageReader: ImageReader? = null
    private var captureSurface: SurfaceRenderer? = null
    private var captureHandler: Handler? = null
    /**
     * The texture to show as a minimap: the chain's minimap handle while makeup fine-tune is on,
     * otherwise secondaryTarget's texture. It is reset to 0 on frames drawn with the minimap off.
     */
    var textureHandle = 0
        private set
    var minimapEnabled = false
    private var eglCore: EglCore? = null
    var windowSurface: SurfaceRenderer? = null
        private set
    /**
     * Created lazily by renderWhenEnabled once the engine is alive, and handed to the engine
     * through setEngine; releaseResources drops it.
     */
    private var targetBuffer: RenderTargetBuffer? = null
    protected lateinit var filterChainScreen: FilterOasisScreenDisplayFilter
    lateinit var filterChainKuru: KuruRenderChain
    private lateinit var filterChainSticker: StickerFilterChain
    /**
     * While true, renderFrame skips the minimap copy and swapBuffers. It is raised when the
     * layer-editor padding changes mid-frame and cleared by a task queued for the next frame.
     */
    private var bufferChanged = false
    /**
     * Set by the editor while it swaps content in: frames are still drawn (updateSignal still
     * fires) but not presented, so the window keeps the last shown frame until the lock is lifted.
     */
    @Volatile
    private var renderLocked = false

    /**
     * Each channel is scaled to 0..1. For example, 0xFF336699 becomes (0.2, 0.4, 0.6, 1.0).
     */
    private val clearColor = Vector4(
        Color.red(backgroundColor) / 255f,
        Color.green(backgroundColor) / 255f,
        Color.blue(backgroundColor) / 255f,
        Color.alpha(backgroundColor) / 255f
    )
    /**
     * Replaced by a fresh thread in setSurface when the current one is not alive.
     * runOnRenderThread and setInputBitmap recognise it by the thread name "renderThread".
     */
    private var renderThread = RenderThread()
    /**
     * The view size in pixels. Whenever it changes, previewSize is reset to 0x0 so
     * updateBufferSize rebuilds the buffers on the next frame.
     */
    private val surfaceSize = Size(0, 0)
    /**
     * Started in IMAGE mode from init, before any surface or render chain exists.
     */
    val engine = EngineController(kuruEngineEventListener, false)
    val renderParam = KuruRenderChainWrapper.RenderParam()
    /**
     * Emitted after every frame renderWhenEnabled draws, whether or not the frame reached the
     * window.
     */
    val updateSignal: PublishSubject<VoidType> = PublishSubject.create()
    val firstFrameSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Holds the base preview frame drawn by drawBaseFrame. renderHighResFrame redraws it to the
     * screen during a capture, so the window keeps showing the last preview.
     */
    private val primaryTarget = FrameBuffer2()
    /**
     * Receives a copy of each preview frame for the minimap when minimapEnabled is set. Both
     * targets are sized to previewSize in updateBufferSize.
     */
    private val secondaryTarget = FrameBuffer2()
    /**
     * The current offscreen buffer size. 0x0 means not yet computed, so the next updateBufferSize
     * call rebuilds everything unless the computed size is also 0x0.
     */
    val previewSize = Size(0, 0)
    /**
     * The center-crop placement of the buffer inside the surface. It is recomputed only when the
     * buffer size changes.
     */
    private var renderRect = Rect()

    /** Where the photo sits in the preview surface (its center placement), for views laid over it. */
    fun getRenderRect(): Rect = Rect(renderRect)

    /** The preview surface's height in pixels. */
    fun getSurfaceHeight(): Int = surfaceSize.height
    /**
     * UNDEFINED makes renderFrame return at once. Modes other than ORIGINAL, LAYER_EDITOR and
     * LAYOUT_EDITOR make prepareBackground throw.
     */
    var renderMode = ImageRenderMode.UNDEFINED
    /**
     * Only top and bottom are ever set, copied from currentPadding in commitPaddingChange.
     */
    val backgroundPadding = Rect()
    /**
     * Passed to setBackgroundPadding in layer-editor frames. It becomes false after any committed
     * padding change until setKeepPadding sets it again.
     */
    private var keepPadding = true
    val oasisFilterChain: KuruStickerRenderer by lazy {
        KuruStickerRenderer(kuruEngineEventListener)
    }
    private val touchRectUpdater = TouchRectUpdater(engine.engineWrapper)
    /**
     * replacePendingBitmap clears this queue before adding, so it holds at most one entry.
     * renderFrame only peeks, so the same entry serves every frame until it is replaced.
     */
    private val pendingBitmaps = LinkedBlockingQueue<CroppedBitmap>()
    /**
     * Filled together with captureRequests by requestHighResCapture. While non-empty, frames
     * render in SNAPSHOT mode; the whole queue is cleared after one capture frame.
     */
    private val highResRequests: BlockingQueue<HighResRenderRequest> = LinkedBlockingQueue()
    /**
     * Polled one request per processCaptureRequest call.
     */
    private var captureRequests: BlockingQueue<CaptureRequest> = LinkedBlockingQueue()
    private val filters = ArrayList<AbleToFilter>()
    /**
     * Drained at the start of each renderFrame. Entries that are not InternalRunnable mark
     * hasExternalTask for that frame.
     */
    val pendingRunnables = LinkedBlockingQueue<Runnable>()
    private val preRenderTasks = LinkedBlockingQueue<Runnable>()
    private val postRenderTasks = LinkedBlockingQueue<Runnable>()
    private val layoutRunnables = LinkedBlockingQueue<Runnable>()
    private val renderDisposables = CompositeDisposable()
    /**
     * 8 floats at 4 bytes each, in a direct native-order buffer as GLES20 requires for client-side
     * vertex data.
     */
    private val vertexBuffer: FloatBuffer =
        ByteBuffer.allocateDirect(VERTEX_COORDS.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
    private val screenTextureBuffer: FloatBuffer =
        ByteBuffer.allocateDirect(TextureCoords.SCREEN.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
    private val textureBuffer: FloatBuffer =
        ByteBuffer.allocateDirect(TextureCoords.coords.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
    /**
     * Gates every frame: ticks are filtered on it and renderWhenEnabled checks it. It stays false
     * until initRenderChains or setupWindowSurface raise it, and becomes false again on pause or
     * release.
     */
    val renderingEnabled: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Carries the millisecond timestamps from requestRender to the render thread.
     */
    private val frameTicks: PublishProcessor<Long> = PublishProcessor.create()
    private val drawDataPool = DrawDataPool()
    /**
     * Guarded by synchronizing on the list itself, because requestRender adds from caller threads
     * while dispatchDueTasks reads and removes on the render thread.
     */
    private val drawDataQueue = ArrayList<RenderTask>()
    /**
     * True when the last drain ran at least one external (non-InternalRunnable) task. In
     * ORIGINAL_MODE that triggers the PRE scene pass.
     */
    private val hasExternalTask = AtomicBoolean(false)
    /**
     * The last value of TrackerHolder's needToUpdateTrackingOnImage (a PublishSubject, so the
     * renderer keeps it here; fed by the subscription made in subscribeRenderTicks).
     */
    private val trackingUpdateRequested = AtomicBoolean(false)
    private val engineEventHandler: EngineEventHandler? = kuruEngineEventListener as? EngineEventHandler
    /**
     * A device query through appBridge, evaluated once. When true, drawStickerFilter calls
     * glFinish before and after the sticker pass.
     */
    val glFinishEnabled: Boolean by lazy {
        appBridge.isXperiaXZ()
    }

    init {
        // Each buffer is filled once and rewound to position 0, so GL reads from the first
        // coordinate.
        vertexBuffer.put(VERTEX_COORDS).position(0)
        screenTextureBuffer.put(TextureCoords.SCREEN).position(0)
        textureBuffer.put(TextureCoords.coords).position(0)
        engine.useForceGyroSensor = appBridge.useForceGyroSensor()
        engine.start(Mode.IMAGE)
        engineEventHandler?.renderer = this
    }

    /**
     * Built on first use from the looper of the renderThread current at that moment, and bound to
     * that looper afterwards.
     */
    val handlerScheduler: Scheduler by lazy {
        AndroidSchedulers.from(renderThread.looper)
    }

    /**
     * Fixed at the surface size seen on first access. Its null bitmap means prepareBackground sets
     * no background for LAYOUT_EDITOR frames.
     */
    private val layoutFrame: CroppedBitmap by lazy {
        val width = surfaceSize.width
        val height = surfaceSize.height
        CroppedBitmap(null, width, height, false, originalWidth = width, originalHeight = height)
    }

    /**
     * Sized like renderBuffer in renderHighResFrame; the pixel-read capture path draws into it and
     * reads it back.
     */
    private var snapshotBuffer = FrameBuffer2()
    /**
     * The high-res render target that renderHighResFrame recreates at the capture size. Both
     * capture paths read its texture.
     */
    private var renderBuffer = FrameBuffer2()
    /**
     * Hosts captureHandler, on which ImageReader listeners are called. It is started in setSurface
     * and quit in releaseResources.
     */
    private val captureThread = HandlerThread("CaptureImageUsingImageReader")
    /**
     * The surface size at the last touch-rect update, compared in decideTouchRect to skip repeats.
     */
    private var lastSurfaceSize = Size()
    /**
     * The padding last committed. updatePaddingIfChanged compares the freshly computed
     * currentPadding against it by value.
     */
    private val lastPadding = PaddingProperty()
    private val currentPadding = PaddingProperty()

    /**
     * Requests a garbage collection only when a bitmap was produced.
     */
    private fun notifyCaptureResult(ko: CaptureRequest?, bitmap: Bitmap?, e: Throwable?) {
        ko?.resultListener?.dispatch(CapturedImageResponse(bitmap, e))
        if (bitmap != null) {
            System.gc()
        }
    }

    /**
     * Sets up the two subscriptions that renderDisposables holds: the tracker flag and the frame
     * ticks.
     */
    private fun subscribeRenderTicks() {
        TrackerHolder.INSTANCE.needToUpdateTrackingOnImage
            .subscribe { trackingUpdateRequested.set(it) }
            .addToDisposables(renderDisposables)
        // onBackpressureLatest with rebatchRequests(1) lets the render thread take one tick at a
        // time and keeps only the newest waiting one. For example, three requestRender calls
        // during one long frame deliver only the third timestamp; the first two tasks still run,
        // because dispatchDueTasks takes every task stamped at or before that time.
        frameTicks.onBackpressureLatest()
            .rebatchRequests(1)
            .observeOn(handlerScheduler)
            .filter { renderingEnabled.value == true }
            .subscribe({ now ->
                try {
                    // Exceptions are caught here so a failing frame is logged without terminating
                    // the tick subscription.
                    dispatchDueTasks(now)
                } catch (e: Throwable) {
                    ErrorLogger.logError(e)
                }
            }, { throwable ->
                ErrorLogger.logError(throwable)
            })
            .addToDisposables(renderDisposables)
    }

    /**
     * Stores a preference through appBridge, then configures the engine for the bounded target
     * size from calculateTargetSize.
     */
    private fun updateCameraConfig(width: Int, height: Int) {
        val targetSize = calculateTargetSize(width, height)
        appBridge.setStringPreference("cameraConfigSetter", "baobab.buildEditConfig")
        engine.configure(Mode.IMAGE, targetSize.width, targetSize.height, 0)
    }

    private fun updateSizeFromBitmap(bitmap: Bitmap) {
        updateCameraConfig(bitmap.width, bitmap.height)
    }

    /**
     * Detaches the listener first, so the reader delivers no further callbacks for this capture.
     */
    private fun onCaptureFinished(ko: CaptureRequest?, bitmap: Bitmap?, e: Throwable?) {
        imageReader?.setOnImageAvailableListener(null, null)
        notifyCaptureResult(ko, bitmap, e)
    }

    private fun isVideoRenderMode(): Boolean =
        engine.engineWrapper.sceneRenderConfig.renderMode == KuruEngineWrapper.RenderMode.VIDEO.ordinal

    /**
     * Copies the computed paddings into backgroundPadding, makes them the new baseline for change
     * detection, and clears keepPadding.
     */
    private fun commitPaddingChange() {
        backgroundPadding.set(0, currentPadding.topPadding, 0, currentPadding.bottomPadding)
        lastPadding.copyFrom(currentPadding)
        keepPadding = false
    }

    /**
     * Runs the GPU spec check only while the device level is still unknown.
     */
    private fun checkDeviceLevel() {
        if (appBridge.getDeviceLevel2() != DeviceLevel.LEVEL_UNKNOWN) {
            return
        }
        appBridge.checkGpuSpec()
    }

    /**
     * Publishes the new context through appBridge for sharing.
     */
    private fun createEglCore(): EglCore {
        val eglCore = EglCore()
        appBridge.setSharedEglContext(eglCore.eglContext)
        return eglCore
    }

    /**
     * Makes the window surface current so GL objects are deleted on their own context. It disables
     * rendering before releasing, so later ticks are filtered out, and quits the thread last.
     */
    private fun releaseOnRenderThread() {
        if (windowSurface?.isCurrent() == false) {
            windowSurface?.makeCurrent()
        }
        renderingEnabled.onNext(false)
        releaseRenderer()
        renderThread.quit()
    }

    /**
     * Runs inline on the render thread, otherwise queued for the next frame. The load is bracketed
     * by beginStickerLoad and endStickerLoad. Inside it: the chain gets the path, the effect
     * params go to the engine, firstFrame fires and onSceneLoaded runs. After endStickerLoad, the
     * render order is committed and onEventAdded runs last.
     */
    fun setSticker(
        s: BaobabMixedSticker,
        path: String,
        onSceneLoaded: Runnable? = null,
        onEventAdded: Runnable? = null,
        forceUpdate: Boolean = false,
    ) {
        runOnRenderThread {
            // 1.0 only when the sticker both allows adjustable distortion and uses app distortion,
            // otherwise 0.0.
            KuruEngine.PropertyConfig.setNumber(
                "forceKaleDistToUniDist",
                if (s.extension.adjustableDistortion && s.isAppDistortion) 1.0f else 0.0f
            )
            val profiler: HandyProfiler = KaleLogging.PROFILER
            profiler.start()
            val engineSticker: EngineSticker = s.sticker
            KuruEngine.StickerConfig.beginStickerLoad(engineSticker.stickerId)
            engine.engineSticker = engineSticker
            engine.stickerCategoryType = s.stickerCategoryType
            if (s.isNull()) {
                filterChainKuru.chain.setStickerOriginalMode("", forceUpdate)
            } else {
                filterChainKuru.chain.setStickerOriginalMode(path, forceUpdate)
            }
            s.buildEffectFilter().setParam(engine)
            notifyFirstFrame()
            onSceneLoaded?.run()
            KuruEngine.StickerConfig.endStickerLoad()
            KuruEngine.EngineStatus.commitStickerRenderOrderChanges()
            profiler.logInfoElapsed("=== setSticker " + s.name)
            onEventAdded?.run()
            // A null sticker also clears the engine's texture cache once the load is finished.
            if (s.isNull()) {
                KuruEngine.CacheManager.clearTextureCache()
            }
        }
    }

    /**
     * Used when the render thread is already running. It detaches the context before releasing the
     * old surface, keeps the existing EglCore, then re-enables rendering and draws a frame at
     * once. Without a Surface it creates an offscreen surface of width x height.
     */
    private fun setupWindowSurface(width: Int, height: Int, surface: Surface?) {
        surfaceSize.set(width, height)
        previewSize.set(0, 0)
        if (this.windowSurface != null) {
            eglCore!!.makeNothingCurrent()
            this.windowSurface?.release()
        }
        if (this.eglCore == null) {
            this.eglCore = createEglCore()
        }
        this.windowSurface = if (surface == null) {
            SurfaceRenderer(this.eglCore!!, width, height)
        } else {
            SurfaceRenderer(this.eglCore!!, surface, false)
        }
        this.windowSurface!!.makeCurrent()
        engine.engineWrapper.checkResume()
        renderingEnabled.onNext(true)
        renderWhenEnabled()
        frameListener?.onReady()
    }

    /**
     * The first task on a new render thread. It creates the context and surface, checks the device
     * level, and initializes the engine (empty library paths when there is no handler). It then
     * builds the render chains under the engine lock before reporting ready.
     */
    private fun initRenderThread(surface: Surface?, width: Int, height: Int) {
        this.eglCore = createEglCore()
        this.windowSurface = if (surface == null) {
            SurfaceRenderer(this.eglCore!!, width, height)
        } else {
            SurfaceRenderer(this.eglCore, surface, false)
        }
        this.windowSurface!!.makeCurrent()
        surfaceSize.set(width, height)
        previewSize.set(0, 0)
        checkDeviceLevel()
        engine.engineWrapper.initialize(
            engineEventHandler?.animationLibraryPath() ?: "",
            engineEventHandler?.sceneLibraryPath() ?: "",
            false,
            false
        )
        engineEventHandler?.onEngineInitialized()
        // run() executes at once on this thread, holding the engine lock while the chains are
        // built.
        wrapInRenderLock {
            disableAutoDistortionAndInit()
        }.run()
        frameListener?.onReady()
    }

    private fun disableAutoDistortionAndInit() {
        KuruEngine.ServiceConfig.setUsesAutoAppDistortion(false)
        initRenderChains()
    }

    /**
     * Loads the effect sticker at stickerPath onto the chain for the texture whose id is given (the
     * id is the oid that the effect is bound to), on the render thread, and resumes once it is set
     * and a frame is requested.
     */
    suspend fun loadEffect(textureId: Long, stickerPath: String): Any? =
        kotlinx.coroutines.suspendCancellableCoroutine { cont ->
            enqueueRenderTask {
                filterChainKuru.chain.setStickerOriginalModeWithOid(stickerPath, false, textureId.toString())
                // Resumes only while the caller still waits; a cancelled coroutine is not resumed.
                if (cont.isActive) cont.resumeWith(kotlin.Result.success(VoidType.I))
            }
            // Requests a frame so the queued task is drained promptly instead of waiting for an
            // unrelated render.
            requestRender()
        }

    /**
     * Applied at the next frame's drain. A null sticker goes through setStickerOriginalMode
     * without an oid and clears the texture cache.
     */
    fun setStickerWithOid(s: BaobabMixedSticker, path: String, oid: String, onEventCommit: Runnable? = null) {
        enqueueRenderTask {
            if (s.isNull()) {
                filterChainKuru.chain.setStickerOriginalMode("", false)
            } else {
                filterChainKuru.chain.setStickerOriginalModeWithOid(path, false, oid)
            }
            if (s.isNull()) KuruEngine.CacheManager.clearTextureCache()
            onEventCommit?.run()
        }
    }

    /**
     * Applied on the render thread at the next drain. Drains run before updateBufferSize in
     * renderFrame, so that same frame rebuilds the buffers for the new size.
     */
    open fun setViewSize(width: Int, height: Int) {
        enqueueRenderTask {
            surfaceSize.set(width, height)
            previewSize.set(0, 0)
        }
    }

    open fun createImageAvailableListener(
        ko: CaptureRequest?,
        callback: CaptureCallback
    ): ImageReader.OnImageAvailableListener =
        ImageReader.OnImageAvailableListener { reader ->
            readImageToBitmap(callback, ko, reader)
        }

    /**
     * Copies the single RGBA plane of the next image into an ARGB_8888 bitmap. The result, or any
     * error, goes to callback on the capture handler thread.
     */
    private fun readImageToBitmap(
        callback: CaptureCallback,
        ko: CaptureRequest?,
        reader: ImageReader
    ) {
        try {
            val acquireNextImage: Image? = reader.acquireNextImage()
            if (acquireNextImage == null) {
                // Also closes the reader, so no further images arrive from it.
                callback.onResult(ko, null, IllegalStateException("image is null"))
                reader.close()
                return
            }
            val plane = acquireNextImage.planes
            val buffer = plane[0].buffer
            buffer.rewind()
            val width = acquireNextImage.width
            val height = acquireNextImage.height
            val pixelStride = plane[0].pixelStride
            val rowStride = plane[0].rowStride
            // Counted in bytes. For example, width 1080, pixelStride 4 and rowStride 4352 give
            // 4352 − 4320 = 32 padding bytes per row, and each row copies 4320 bytes.
            val paddingSize = rowStride - pixelStride * width
            // the edge pixels array was padded by padding pixels if paddingSize>0
            val bitmap = if (paddingSize > 0) {
                val tmpArray = ByteArray(rowStride)
                // Tightly packed: width × height × pixelStride bytes, the layout
                // copyPixelsFromBuffer expects.
                val captureBuffer = ByteBuffer.allocateDirect(width * height * pixelStride)
                for (i in 0 until height) {
                    // the last row may come without its trailing padding
                    buffer.get(tmpArray, 0, minOf(rowStride, buffer.remaining()))
                    captureBuffer.put(tmpArray, 0, rowStride - paddingSize)
                }
                captureBuffer.rewind()
                val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bmp.copyPixelsFromBuffer(captureBuffer)
                captureBuffer.clear()
                bmp
            } else {
                val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bmp.copyPixelsFromBuffer(buffer)
                bmp
            }
            buffer.clear()
            // Closing the image frees the reader's single slot.
            acquireNextImage.close()
            callback.onResult(ko, bitmap, null)
        } catch (e: Throwable) {
            callback.onResult(ko, null, e)
        }
    }

    /**
     * Takes a snapshot of the tasks stamped at or before now, queues their pre- and post-render
     * parts, and renders once. Only afterwards does it remove those entries and return them to the
     * pool. Tasks stamped after now stay for a later tick.
     */
    private fun dispatchDueTasks(now: Long) {
        val due = synchronized(drawDataQueue) { drawDataQueue.filter { it.timestamp <= now } }
        due.forEach { entry ->
            entry.preRenderTask?.let(::addPreRenderTask)
            entry.postRenderTask?.let(::addPostRenderTask)
        }
        renderWhenEnabled()

        synchronized(drawDataQueue) {
            due.forEach {
                drawDataQueue.remove(it)
                drawDataPool.recycle(it)
            }
        }
    }

    /**
     * Draws texture into renderBuffer at size, which the caller gives as previewSize, already set
     * to the capture size. snapshotBuffer is set up to match for the pixel-read path. The window
     * then gets primaryTarget's last preview redrawn at renderRect. The input texture is returned
     * unchanged.
     */
    private fun renderHighResFrame(texture: Int, croppedBitmap: CroppedBitmap, size: Size): Int {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        renderBuffer.create(size.width, size.height, 0, false)
        snapshotBuffer.setup(renderBuffer.width(), renderBuffer.height())
        renderBuffer.bind()
        // For a layer-editor capture, the drawn area follows the frame-ratio size from
        // calculateLayerEditorSize; otherwise it fills the whole buffer.
        val drawRect = if (renderMode == ImageRenderMode.LAYER_EDITOR_MODE && captureRender) {
            val imageSize = calculateLayerEditorSize(
                croppedBitmap.width,
                croppedBitmap.height,
                croppedBitmap.originalWidth,
                croppedBitmap.originalHeight
            )
            Rect(0, 0, imageSize.width, imageSize.height)
        } else {
            Rect(0, 0, size.width, size.height)
        }
        // Fresh 8-float buffers are built for this pass: the vertex quad equals VERTEX_COORDS, and
        // the texture coordinates are flipped vertically.
        val renderTextureBuffer = createTexCoordBuffer()
        val defaultVertexBuffer = createQuadVertexBuffer()
        filterChainScreen.setViewportRect(drawRect)
        filterChainScreen.onDraw(texture, defaultVertexBuffer, renderTextureBuffer)
        renderBuffer.unbind()

        // fill black for padding
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        // primaryTarget still holds the last preview frame, so the screen keeps showing the
        // preview during the capture.
        val currentStream = primaryTarget.textureId
        // Draw the transformed texture on screen
        filterChainScreen.setViewportRect(renderRect)
        filterChainScreen.onDraw(currentStream, vertexBuffer, screenTextureBuffer)

        return texture
    }

    /**
     * Frees engine caches and models, then filters, frame buffers, the capture surface and reader,
     * the engine, and the capture thread. EGL goes last: the context is detached, the surface
     * released, then the context itself.
     */
    private fun releaseResources() {
        KuruEngine.CacheManager.clearTextureCache()
        KuruEngine.TfliteWrapper.clearLoadedModelsAll()
        filters.forEach { it.destroy() }
        targetBuffer?.releaseAllUsage()
        targetBuffer = null
        primaryTarget.release()
        secondaryTarget.release()
        snapshotBuffer.release()
        renderBuffer.release()
        captureSurface?.let {
            it.release()
            captureSurface = null
        }
        imageReader?.let {
            it.close()
            imageReader = null
        }
        engine.engineWrapper.release()
        engine.release()
        captureThread.quit()
        eglCore?.makeNothingCurrent()
        windowSurface?.release()
        eglCore?.release()
        eglCore = null
        windowSurface = null
    }

    /**
     * 출력 사이즈 변경에 따른 연쇄 작업.
     * 프리뷰, 버퍼 및 각 필터 사이즈 조정
     */
    private fun updateBufferSize(width: Int, height: Int, originalWidth: Int, originalHeight: Int) {
        // calculateBufferSizePair returns (height, width), hence the destructuring order.
        val (textureHeight, textureWidth) = calculateBufferSizePair(width, height, originalWidth, originalHeight)
        // Nothing below runs unless the buffer size actually changed.
        if (previewSize.width == textureWidth && previewSize.height == textureHeight) return
        engine.engineWrapper.updateDeviceConfig(appBridge.getWindowWidth(), appBridge.getWindowHeight())
        KaleLogging.K_LOG.debug("buffer change.." + textureWidth + " " + textureHeight)
        engine.engineWrapper.bufferCache.clearEx()
        previewSize.set(textureWidth, textureHeight)

        targetBuffer?.onOutputSizeChanged(textureWidth, textureHeight)

        filters.forEach { it.onOutputSizeChanged(textureWidth, textureHeight) }

        engine.engineWrapper.setDefaultBufferSize(textureWidth, textureHeight)

        primaryTarget.setup(textureWidth, textureHeight)
        secondaryTarget.setup(textureWidth, textureHeight)

        // Recomputed here only, so renderRect follows buffer-size changes; surface changes reach
        // it through the previewSize reset.
        renderRect = ImageUtils.centerCropRect(
            textureWidth, textureHeight, Rect(
                0, 0, surfaceSize.width,
                surfaceSize.height
            )
        )
        this.oasisFilterChain.setViewport(renderRect)
    }

    private fun updateOriginalImageIfNeeded(updateOriginal: Boolean) {
        if (updateOriginal) {
            filterChainKuru.chain.updateOriginalImage()
        }
    }

    /**
     * Sets the engine's background for the frame's input according to renderMode, then runs the
     * queued layout tasks.
     */
    private fun prepareBackground(bitmap: CroppedBitmap) {
        when (renderMode) {
            ImageRenderMode.ORIGINAL_MODE -> {
                if (this.needFaceDetect) {
                    filterChainKuru.chain.requestFaceDetect()
                    this.needFaceDetect = false
                }
                val lastBitmap = bitmap.bitmap
                if (lastBitmap != null) {
                    filterChainKuru.chain.setLayerEditorBackgroundBitmap(lastBitmap, bitmap.mirrored)
                    updateOriginalImageIfNeeded(bitmap.updateOriginal)
                    filterChainKuru.chain.setLayerEditorBackgroundColor(clearColor)
                    bitmap.recycle()
                }
            }
            ImageRenderMode.LAYER_EDITOR_MODE -> {
                if (!captureRender) {
                    // In non-capture layer-editor frames, renderFrame took its input from this
                    // same queue, so peek finds an entry.
                    val originalBitmap = pendingBitmaps.peek()!!
                    if (updatePaddingIfChanged(originalBitmap.width, originalBitmap.height)) {
                        commitPaddingChange()
                    }
                    filterChainKuru.chain.setBackgroundPadding(backgroundPadding.top, backgroundPadding.bottom, keepPadding)
                }
                val lastBitmap = bitmap.bitmap
                if (lastBitmap != null) {
                    filterChainKuru.chain.setLayerEditorBackgroundBitmap(lastBitmap, bitmap.mirrored)
                    updateOriginalImageIfNeeded(bitmap.updateOriginal)
                    filterChainKuru.chain.setLayerEditorBackgroundColor(clearColor)
                    bitmap.recycle()
                }
            }
            // Layout mode sets no background.
            ImageRenderMode.LAYOUT_EDITOR_MODE -> Unit
            else -> throw RuntimeException("ImageEditRenderer.render() ImageRenderMode is UNDEFINED")
        }

        runLayoutTasks()
    }

    /**
     * 엔진에 업데이트 프레임 정보를 보내고 렌더링을 위한 모든 준비를 수행.
     */
    private fun updateSceneConfig(croppedBitmap: CroppedBitmap) {
        // Display and capture sizes come from previewSize first; the input image size is written
        // after, then the whole config goes to the engine.
        val engineWrapper = engine.engineWrapper
        updateSceneRenderConfig()
        engineWrapper.sceneRenderConfig.originalImageWidth = croppedBitmap.width.toFloat()
        engineWrapper.sceneRenderConfig.originalImageHeight = croppedBitmap.height.toFloat()
        engineWrapper.sceneRenderConfig.update(engine, renderParam)
    }

    /**
     * Tells the engine a new first frame begins and notifies firstFrameSubject subscribers.
     */
    private fun notifyFirstFrame() {
        engine.engineWrapper.firstFrame()
        firstFrameSubject.onNext(Unit)
    }

    /**
     * renderFrame always calls this with texture 0.
     */
    private fun drawScenePre(texture: Int): Int {
        return filterChainKuru.draw(
            texture, vertexBuffer, textureBuffer,
            KuruRenderChainWrapper.SceneType.PRE
        )
    }

    /**
     * Bounds the edit size so its larger side fits the preview limit from appBridge, keeping the
     * aspect ratio. For example, with a limit of 1080, a 3000x4000 image has its smaller side as
     * width, so ratio 4000/3000 gives 1080x1440. That size then goes through limitSize, capped by
     * the maximum edit preview length. Any exception returns the unscaled size.
     */
    private fun calculateTargetSize(width: Int, height: Int): Size {
        val size = Size(width, height)
        return try {
            val surfaceMaxSize = appBridge.getPreviewMinSide(width, height)

            /**
             * Limit the target image size
             */
            val editSize = Size()
            if (size.max() <= surfaceMaxSize) {
                editSize.set(size)
            } else if (size.min() == size.width) {
                val ratio = size.height.toFloat() / size.width
                editSize.set(surfaceMaxSize, (ratio * surfaceMaxSize).roundToInt())
            } else {
                val ratio = size.width.toFloat() / size.height
                editSize.set((ratio * surfaceMaxSize).roundToInt(), surfaceMaxSize)
            }
            BitmapConverter.limitSize(
                Size(editSize.width, editSize.height),
                editSize.max().coerceAtMost(appBridge.getMaxPhotoEditPreviewLength2())
            )
        } catch (e: Throwable) {
            ErrorLogger.logError(e)
            size
        }
    }

    /**
     * 32 bytes = 8 floats. The corners are the same as VERTEX_COORDS.
     */
    private fun createQuadVertexBuffer(): FloatBuffer {
        val vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer()
        vertexBuffer.put(floatArrayOf(-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f)).position(0)
        return vertexBuffer
    }

    /**
     * Maps the bottom-left vertex to v = 1 and the top-left to v = 0, flipping the image
     * vertically.
     */
    private fun createTexCoordBuffer(): FloatBuffer {
        val texBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer()
        texBuffer.put(floatArrayOf(0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f)).position(0)
        return texBuffer
    }

    /**
     * A null task is ignored.
     */
    fun addPostRenderTask(task: Runnable?) {
        task?.let { postRenderTasks.add(it) }
    }

    /**
     * Only queues the task; it runs at the start of the next renderFrame, so the caller must
     * request a frame if none is coming.
     */
    open fun enqueueRenderTask(runnable: Runnable) {
        pendingRunnables.add(runnable)
    }

    fun addPreRenderTask(task: Runnable?) {
        task?.let { preRenderTasks.add(it) }
    }

    /**
     * Only when a frame edit is applied does the size follow its ratio, scaled to the window
     * width. For example, with editRatio 2 and window width 1080, an image ratio of 0.75 gives
     * 1080x540 and a ratio of 3 gives 2160x1080. A NaN or zero edit ratio falls back to the
     * original image's ratio when the command is in original-ratio mode.
     */
    fun calculateLayerEditorSize(imageWidth: Int, imageHeight: Int, originalWidth: Int, originalHeight: Int): Size {
        var editorWidth = imageWidth
        var editorHeight = imageHeight
        val frameEditCommand: FrameRenderCommand = filterChainKuru.chain.frameEditCommand
        if (frameEditCommand.isApplied()) {
            try {
                val imageRatio = (imageWidth.toFloat() / imageHeight).round(2)
                val editRatio = (frameEditCommand.ratio.v[0] / frameEditCommand.ratio.v[1]).round(2)
                if (!editRatio.isNaN() && editRatio != 0f) {
                    val frameSize = appBridge.getWindowWidth()
                    if (imageRatio < editRatio) {
                        editorHeight = (frameSize / editRatio).roundToInt()
                        editorWidth = frameSize
                    } else {
                        editorWidth = (frameSize * editRatio).roundToInt()
                        editorHeight = frameSize
                    }
                } else if (frameEditCommand.isOriginalRatio()) {
                    val frameSize = appBridge.getWindowWidth()
                    val originalRatio = originalWidth.toFloat() / originalHeight
                    if (imageRatio < originalRatio) {
                        editorHeight = (frameSize / originalRatio).roundToInt()
                        editorWidth = frameSize
                    } else {
                        editorWidth = (frameSize * originalRatio).roundToInt()
                        editorHeight = frameSize
                    }
                }
            } catch (e: Throwable) {
                // keeps the image size when the ratio can't be applied
            }
        }

        return Size(editorWidth, editorHeight)
    }

    /**
     * Runs inline on the render thread; from any other thread the task is queued for the next
     * frame without requesting one.
     */
    fun runOnRenderThread(runnable: Runnable) {
        if (Thread.currentThread().name == "renderThread") {
            runnable.run()
        } else {
            enqueueRenderTask(runnable)
        }
    }

    open fun isRenderSubscribed(): Boolean {
        val disposable = renderDisposableRef ?: return false
        return !disposable.isDisposed
    }

    /**
     * Same pattern as setStickerWithOid, without an oid.
     */
    fun setAiFilterSticker(s: BaobabMixedSticker, path: String, runnable: Runnable? = null) {
        enqueueRenderTask {
            if (s.isNull()) {
                filterChainKuru.chain.setStickerOriginalMode("", false)
            } else {
                filterChainKuru.chain.setStickerOriginalMode(path, false)
            }
            if (s.isNull()) KuruEngine.CacheManager.clearTextureCache()
            runnable?.run()
        }
    }

    /**
     * Returns a deferred task. When run, it holds the engine lock, logs any exception instead of
     * throwing, and always unlocks.
     */
    protected fun wrapInRenderLock(runnable: Runnable): Runnable = Runnable {
        runLocked(runnable)
    }

    private fun runLocked(runnable: Runnable) {
        engine.engineWrapper.lock()
        try {
            runnable.run()
        } catch (e: Throwable) {
            ErrorLogger.logError(e)
        } finally {
            engine.engineWrapper.unlock()
        }
    }

    /**
     * Handles one capture request per call. It uses the ImageReader path unless the request forces
     * a pixel read or appBridge turns ImageReader off.
     */
    private fun processCaptureRequest() {
        val request = captureRequests.poll()
        if (request != null) {
            if (!request.forcePixelRead && appBridge.isUseImageReader()) {
                captureViaImageReader(request)
                return
            }
            captureViaPixelRead(request)
        }
    }

    /**
     * Runs the LAST pass only when the request was not rendered already and no pending bitmap
     * exists. It then copies into snapshotBuffer and reads it back. A failed read delivers a null
     * bitmap with no error.
     */
    private fun captureViaPixelRead(request: CaptureRequest) {
        val texture = if (!request.alreadyRendered && pendingBitmaps.isEmpty()) {
            drawLastStage(renderBuffer.textureId)
        } else {
            renderBuffer.textureId
        }
        snapshotBuffer.bind()

        filterChainScreen.setViewport(0, 0, renderBuffer.width(), renderBuffer.height())
        filterChainScreen.onDraw(texture, vertexBuffer, textureBuffer)

        var bitmap: Bitmap? = null
        try {
            bitmap = readPixelsToBitmap(0, 0, snapshotBuffer.width(), snapshotBuffer.height())
        } catch (throwable: Throwable) {
            // bitmap stays null on failure
        }
        snapshotBuffer.unbind()
        this.notifyCaptureResult(request, bitmap, null)
    }

    private fun createTargetBuffer() {
        val buffer = RenderTargetBuffer()
        targetBuffer = buffer
        RenderTargetBuffer.setEngine(engine.engineWrapper, buffer)
    }

    /**
     * GL_RGBA bytes match the ARGB_8888 bitmap's in-memory byte order, so the buffer copies
     * straight in. For example, 1080x1440 needs 6,220,800 bytes. A non-positive size returns a 1x1
     * bitmap without reading.
     */
    private fun readPixelsToBitmap(left: Int, bottom: Int, width: Int, height: Int): Bitmap {
        if (width > 0 && height > 0) {
            val buf = ByteBuffer.allocateDirect(width * height * 4)
            buf.order(ByteOrder.LITTLE_ENDIAN)
            GLES20.glReadPixels(left, bottom, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(buf)
            return bitmap
        }
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    /**
     * Makes a new single-image reader sized to renderBuffer and draws the capture into its
     * surface. swapBuffers hands the frame to the listener on captureHandler. Afterwards the
     * window surface is made current again for the following draws.
     */
    private fun captureViaImageReader(request: CaptureRequest) {
        this.imageReader?.close()
        this.imageReader =
            ImageReader.newInstance(renderBuffer.width(), renderBuffer.height(), PixelFormat.RGBA_8888, 1)
        this.imageReader!!.setOnImageAvailableListener(
            createImageAvailableListener(request) { ko, bitmap, e -> onCaptureFinished(ko, bitmap, e) },
            captureHandler
        )

        this.captureSurface?.release()
        this.captureSurface =
            SurfaceRenderer(eglCore, imageReader!!.surface, true)
        this.captureSurface!!.makeCurrent()

        val texture = if (!request.alreadyRendered && pendingBitmaps.isEmpty()) {
            drawLastStage(renderBuffer.textureId)
        } else {
            renderBuffer.textureId
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        this.filterChainScreen.onOutputSizeChanged(renderBuffer.width(), renderBuffer.height())
        this.filterChainScreen.setViewport(0, 0, renderBuffer.width(), renderBuffer.height())
        this.filterChainScreen.onDraw(texture, vertexBuffer, screenTextureBuffer)
        this.captureSurface!!.swapBuffers()

        if (windowSurface?.isCurrent() == false) {
            windowSurface?.makeCurrent()
        }
    }

    /**
     * Called only from renderWhenEnabled, under the engine lock, with a current surface.
     */
    protected open fun renderFrame() {
        if (renderMode == ImageRenderMode.UNDEFINED) return
        if (!kuruEngineEventListener.ableToUpdateRendering()) {
            // The engine still advances its frame when the listener refuses rendering; nothing is
            // drawn.
            engine.engineWrapper.updateFrame()
            return
        }

        // Queued tasks run first, so bitmap, size and sticker changes from other threads apply to
        // this very frame.
        drainRenderTasks()

        // Input priority: the layout frame, then a pending high-res request, then the pending
        // bitmap. If none is found, the frame ends without drawing.
        val bitmap = when {
            renderMode == ImageRenderMode.LAYOUT_EDITOR_MODE -> layoutFrame
            highResRequests.isNotEmpty() -> {
                // Resetting previewSize makes updateBufferSize rebuild everything at the capture
                // size.
                previewSize.set(0, 0)
                captureRender = true
                val request = highResRequests.peek() ?: return
                request.croppedBitmap ?: return
            }
            else -> {
                captureRender = false
                pendingBitmaps.peek() ?: return
            }
        }

        updateBufferSize(bitmap.width, bitmap.height, bitmap.originalWidth, bitmap.originalHeight)
        val needUpdateTracking =
            needFaceDetect || trackingUpdateRequested.get()
        needFaceDetect = needUpdateTracking
        prepareBackground(bitmap)

        // The tracker's request is cleared here once it has been read into this frame's decision.
        TrackerHolder.INSTANCE.needToUpdateTrackingOnImage.onNext(false)

        engine.engineWrapper.updateFrame()
        engine.engineWrapper.updateDebugProperties()
        updateSceneConfig(bitmap)
        applyRenderParam()
        var texture: Int
        // With oasis active, a cached texture is reused. Otherwise the PRE pass runs when tracking
        // needs updating, followed by the sticker pass on the oasis texture. Without oasis,
        // ORIGINAL_MODE runs the PRE pass after external tasks, tracking requests or forceRender;
        // otherwise the LAST pass gets texture 0.
        if (this.oasisFilterChain.active) {
            if (!oasisFilterChain.isCached()) {
                if (needUpdateTracking) {
                    drawScenePre(0)
                }
                texture = drawStickerFilter(oasisFilterChain.textureId, false)
            } else {
                texture = oasisFilterChain.cachedTexture()
            }
        } else {
            texture = drawLastStage(
                if (renderMode == ImageRenderMode.ORIGINAL_MODE && (hasExternalTask.get() || needUpdateTracking || forceRender)) {
                    drawScenePre(0)
                } else {
                    0
                }
            )
        }
        runPreRenderTasks()
        // A padding change found here suppresses presentation for this frame. It also queues a
        // task that lifts the suppression at the next drain, and requests that frame.
        if (renderMode == ImageRenderMode.LAYER_EDITOR_MODE && !captureRender) {
            val originalBitmap = pendingBitmaps.peek()!!
            if (updatePaddingIfChanged(originalBitmap.width, originalBitmap.height)) {
                bufferChanged = true
                enqueueRenderTask {
                    bufferChanged = false
                }
                requestRender()
            }
        }

        // A capture frame draws and serves one capture request, then drops every queued high-res
        // request.
        if (captureRender) {
            if (highResRequests.peek() != null) {
                renderHighResFrame(texture, bitmap, previewSize)
                processCaptureRequest()
            }
            highResRequests.clear()
        } else {
            texture = drawBaseFrame(texture)
            if (!bufferChanged) {
                if (minimapEnabled) {
                    // The class object is the lock around the minimap copy and the textureHandle
                    // write.
                    synchronized(ImageEditRenderer::class.java) {
                        secondaryTarget.bind()
                        filterChainScreen.setViewport(0, 0, secondaryTarget.width(), secondaryTarget.height())
                        filterChainScreen.onDraw(texture, vertexBuffer, textureBuffer)
                        secondaryTarget.unbind()
                        textureHandle = if (this.renderParam.editMakeupFineTuneOn) {
                            filterChainKuru.chain.getMinimapTextureHandle()
                        } else {
                            secondaryTarget.textureId
                        }
                    }
                } else {
                    textureHandle = 0
                }

                if (!renderLocked) windowSurface?.swapBuffers()
            }
        }
        // Runs every frame except capture frames, unless appBridge disables frame capture.
        captureFrame(texture)

        // Blocks until all queued GL work has finished before post-render tasks run.
        GLES20.glFinish()

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        runPostRenderTasks()
    }

    /**
     * Commits and pushes a padding change at once, always passing false for keepPadding.
     */
    fun applyPaddingForSize(width: Int, height: Int) {
        if (updatePaddingIfChanged(width, height)) {
            commitPaddingChange()
            filterChainKuru.chain.setBackgroundPadding(backgroundPadding.top, backgroundPadding.bottom, false)
        }
    }

    fun peekPendingBitmap(): CroppedBitmap? {
        return pendingBitmaps.peek()
    }

    /**
     * Only removes callbacks posted to the thread's queue, such as by postDelayed; tasks queued by
     * enqueueRenderTask are not affected.
     */
    fun removeRenderTask(runnable: Runnable) {
        renderThread.removeCallback(runnable)
    }

    protected open fun updateSceneRenderConfig() {
        val engineWrapper = engine.engineWrapper
        val sceneRenderConfig = engineWrapper.sceneRenderConfig
        sceneRenderConfig.scenePreviewCaptureWidth = previewSize.width
        sceneRenderConfig.scenePreviewCaptureHeight = previewSize.height
        sceneRenderConfig.displayWidth = previewSize.width.toFloat()
        sceneRenderConfig.displayHeight = previewSize.height.toFloat()
        // SNAPSHOT whenever any high-res request is pending, otherwise PREVIEW.
        sceneRenderConfig.renderMode = if (highResRequests.isNotEmpty()) KuruEngineWrapper.RenderMode.SNAPSHOT.ordinal else KuruEngineWrapper.RenderMode.PREVIEW.ordinal
        engineWrapper.sceneRenderConfig.isHighResCapture = highResRequests.isNotEmpty()
    }

    /**
     * Fills the frame's render parameters. An empty LUT path gives NO_LUT; otherwise the sticker's
     * noFilterOnSticker flag chooses PRE_LUT over POST_LUT. The engine's base parameters are
     * applied after these fields, then the whole set goes to the chain.
     */
    protected fun applyRenderParam() {
        renderParam.layerEditorOn = renderMode == ImageRenderMode.LAYER_EDITOR_MODE
        renderParam.distortionMode = KuruRenderChainWrapper.RenderParam.DistortionMode.OFF
        renderParam.makeupOn = !engine.isScriptNodeEditable
        val lutPath: CharSequence = filterChainKuru.chain.lutPath
        renderParam.lutType = if (lutPath.isEmpty()) {
            KuruRenderChainWrapper.RenderParam.LutType.NO_LUT
        } else if (engine.engineSticker.downloaded.noFilterOnSticker) {
            KuruRenderChainWrapper.RenderParam.LutType.PRE_LUT
        } else {
            KuruRenderChainWrapper.RenderParam.LutType.POST_LUT
        }
        renderParam.set(engine.baseRenderParam)
        filterChainKuru.chain.setRenderParam(renderParam)
    }

    protected fun drawLastStage(texture: Int): Int = filterChainKuru.draw(
        texture, vertexBuffer, textureBuffer,
        KuruRenderChainWrapper.SceneType.LAST
    )

    /**
     * Copies texture into primaryTarget at full size. Oasis then draws its own output; otherwise
     * the copy is drawn to the screen at renderRect. Either way primaryTarget's texture is
     * returned.
     */
    protected open fun drawBaseFrame(texture: Int): Int {
        primaryTarget.bind()
        filterChainScreen.setViewport(0, 0, primaryTarget.width(), primaryTarget.height())
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        filterChainScreen.onDraw(texture, vertexBuffer, textureBuffer)
        primaryTarget.unbind()
        val output = primaryTarget.textureId
        if (oasisFilterChain.active) {
            oasisFilterChain.draw(texture, clearColor, filterChainScreen, textureBuffer)
            return output
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        filterChainScreen.setViewportRect(renderRect)
        filterChainScreen.drawToScreen(output, vertexBuffer, textureBuffer)
        return output
    }

    /**
     * A debug property can skip the pass and return the input texture. The stickerTimer times the
     * draw.
     */
    protected open fun drawStickerFilter(texture: Int, canSkip: Boolean): Int {
        if (glFinishEnabled) GLES20.glFinish()
        if (DebugProperty.INSTANCE.canSkipStickerRendering) {
            return texture
        }
        engine.stickerTimer.start()
        val output = filterChainSticker.onDraw(texture, vertexBuffer, textureBuffer)
        engine.stickerTimer.stop()
        if (glFinishEnabled) GLES20.glFinish()
        return output
    }

    /**
     * Stamps the optional tasks with the current time and emits a tick. The tasks run on the first
     * processed tick whose time is not earlier. When the render thread is dead, the call logs and
     * the tasks are dropped.
     */
    open fun requestRender(preRenderTask: Runnable? = null, postRenderTask: Runnable? = null) {
        if (!renderThread.isAlive) {
            Log.e(TAG, "ImageEditRenderer.renderThread is not alive")
            return
        }
        val now = System.currentTimeMillis()
        synchronized(drawDataQueue) {
            drawDataQueue.add(drawDataPool.obtain(now, preRenderTask, postRenderTask))
        }

        frameTicks.onNext(now)
    }

    fun isOasisActive(): Boolean {
        return oasisFilterChain.active
    }

    /**
     * Replaces any earlier loop with one that requests a frame every 1000/fps ms, using integer
     * division: 30 fps gives 33 ms. fps must be positive; 0 throws ArithmeticException.
     */
    open fun startRepeatRender(fps: Int) {
        renderDisposableRef?.dispose()
        val disposable = Observable.interval(1000L / fps, TimeUnit.MILLISECONDS)
            .filter { renderThread.isAlive }
            .subscribe { requestRender() }
        renderDisposableRef = disposable
        renderDisposables.add(disposable)
    }

    /**
     * Returns (height, width). Oasis decides its own size. A layer-editor capture uses the
     * frame-ratio size; other captures keep the bitmap size. Preview frames use the surface size,
     * and also refresh the touch rect when the surface changed.
     */
    open fun calculateBufferSizePair(width: Int, height: Int, originalWidth: Int, originalHeight: Int): Pair<Int, Int> {
        var bufferWidth = width
        var bufferHeight = height
        if (oasisFilterChain.active) {
            val size = oasisFilterChain.calculateSize(captureRender, originalWidth, originalHeight)
            bufferWidth = size.width
            bufferHeight = size.height
        } else if (captureRender) {
            if (renderMode == ImageRenderMode.LAYER_EDITOR_MODE) {
                val size = calculateLayerEditorSize(width, height, originalWidth, originalHeight)
                bufferWidth = size.width
                bufferHeight = size.height
            }
        } else {
            bufferWidth = surfaceSize.width
            bufferHeight = surfaceSize.height
            decideTouchRect()
        }
        return Pair(bufferHeight, bufferWidth)
    }

    /**
     * Makes the window surface current, then pauses rendering and stops the engine.
     */
    private fun stopRenderingOnRenderThread() {
        if (windowSurface?.isCurrent() == false) {
            windowSurface?.makeCurrent()
        }
        pauseEngine()
    }

    protected fun drainRenderTasks() {
        hasExternalTask.set(false)
        // The emptiness check repeats each loop, so tasks queued by a running task also run in
        // this drain.
        while (pendingRunnables.isNotEmpty()) {
            val runnable = pendingRunnables.poll()
            if (runnable != null) {
                if (runnable !is InternalRunnable) hasExternalTask.set(true)
                runnable.run()
            }
        }
    }

    protected fun runPreRenderTasks() {
        while (preRenderTasks.isNotEmpty()) {
            val runnable = preRenderTasks.poll()
            runnable?.run()
        }
    }

    fun runLayoutTasks() {
        while (layoutRunnables.isNotEmpty()) {
            val runnable = layoutRunnables.poll()
            runnable?.run()
        }
    }

    protected fun runPostRenderTasks() {
        while (postRenderTasks.isNotEmpty()) {
            val runnable = postRenderTasks.poll()
            runnable?.run()
        }
    }

    /**
     * Like setSticker, but attaches the sticker to the oasis chain and the sticker filter chain.
     * With oasis active it then requests tracking and face detection; otherwise it clears the
     * texture cache and forces a touch-rect update.
     */
    fun setStickerAndRender(
        s: BaobabMixedSticker,
        preEvent: Runnable?,
        postEvent: Runnable?
    ) {
        runOnRenderThread {
            KuruEngine.PropertyConfig.setNumber(
                "forceKaleDistToUniDist",
                if (s.extension.adjustableDistortion && s.isAppDistortion) 1.0f else 0.0f
            )
            val profiler: HandyProfiler = KaleLogging.PROFILER
            profiler.start()
            val engineSticker: EngineSticker = s.sticker
            KuruEngine.StickerConfig.beginStickerLoad(engineSticker.stickerId)
            engine.engineSticker = engineSticker
            engine.stickerCategoryType = s.stickerCategoryType
            oasisFilterChain.attachSticker(s, filterChainKuru, surfaceSize)
            filterChainSticker.setSticker(engineSticker, s.original, s.stickerCategoryType.title)
            s.buildEffectFilter().setParam(engine)
            notifyFirstFrame()
            preEvent?.run()
            KuruEngine.StickerConfig.endStickerLoad()
            KuruEngine.EngineStatus.commitStickerRenderOrderChanges()
            profiler.logInfoElapsed("=== setSticker " + s.name)
            postEvent?.run()

            if (oasisFilterChain.active) {
                TrackerHolder.INSTANCE.needToUpdateTrackingOnImage.onNext(true)
                needFaceDetect = true
            } else {
                KuruEngine.CacheManager.clearTextureCache()
                decideTouchRect(true)
            }
        }
    }

    fun setInputBitmap(bitmap: Bitmap, mirrored: Boolean, updateOriginal: Boolean) {
        if (Thread.currentThread().name == "renderThread") {
            replacePendingBitmap(bitmap, mirrored, updateOriginal)
            return
        }
        enqueueRenderTask {
            replacePendingBitmap(bitmap, mirrored, updateOriginal)
        }
    }

    /**
     * Recycles and drops any previous bitmap before queuing the new one. It also flags face
     * detection and reconfigures the engine for the new size.
     */
    private fun replacePendingBitmap(bitmap: Bitmap, mirrored: Boolean, updateOriginal: Boolean) {
        if (pendingBitmaps.isNotEmpty()) {
            pendingBitmaps.peek()?.recycle()
            pendingBitmaps.clear()
        }
        pendingBitmaps.add(CroppedBitmap(bitmap, mirrored = mirrored, updateOriginal = updateOriginal))
        needFaceDetect = true
        updateSizeFromBitmap(bitmap)
    }

    /**
     * Removes everything posted to the thread, then posts the locked pause at the front of the
     * queue so it runs next.
     */
    open fun stopRenderLoop() {
        renderDisposableRef?.dispose()
        val completeCleanup = wrapInRenderLock {
            stopRenderingOnRenderThread()
        }
        renderThread.removeAllCallbacks()
        renderThread.postAtFrontOfQueue(completeCleanup)
    }

    /**
     * Queues the paired render and capture requests and requests a frame. That frame renders at
     * high resolution and serves the capture.
     */
    fun requestHighResCapture(renderAndCaptureHighResolution: RenderAndCaptureHighResolution) {
        highResRequests.add(renderAndCaptureHighResolution.renderRequest)
        captureRequests.add(renderAndCaptureHighResolution.captureRequest)
        requestRender()
    }

    protected fun pauseEngine() {
        this.renderingEnabled.onNext(false)
        engine.engineWrapper.stop()
    }

    fun setFrameListener(listener: FrameListener?) {
        frameListener = listener
    }

    fun addLayoutTask(runnable: Runnable) {
        layoutRunnables.add(runnable)
    }

    /**
     * Chooses one of two distortion asset paths for the scene config.
     */
    fun setUniDistortionVersion(useV3: Boolean) {
        val path = if (useV3) {
            "asset://kuru/distortions/v3/uni_v3.json"
        } else {
            "asset://kuru/distortions/uni_v2.json"
        }
        engine.engineWrapper.sceneRenderConfig.setUniDistortionPath(path)
    }

    fun setPersonalBeautyEnabled(usePersonalBeautyInImage: Boolean, usePersonalBeautyInSticker: Boolean) {
        val serviceConfig = KuruEngineWrapper.ServiceConfig.INSTANCE
        serviceConfig.usePersonalBeautyInImage = usePersonalBeautyInImage
        serviceConfig.usePersonalBeautyInSticker = usePersonalBeautyInSticker
        KuruEngineWrapper.setServiceConfig(serviceConfig)
    }

    fun setViewTransform(translateX: Float, translateY: Float, rotation: Float, scale: Float) {
        engine.engineWrapper.setViewTransform(translateX, translateY, rotation, scale)
    }

    /**
     * Posts directly to the render thread, outside the per-frame task queues.
     */
    fun postDelayed(runnable: Runnable, delay: Long) {
        renderThread.postDelayed(runnable, delay)
    }

    fun showLayerEditorOriginal(enable: Boolean) {
        filterChainKuru.chain.showLayerEditorOriginalImage(enable)
        oasisFilterChain.showOriginal(enable)
    }

    /**
     * Ends the repeat loop, drops posted callbacks, and requests one last frame. postTask is
     * passed as requestRender's first argument, so it runs in that frame's pre-render queue.
     */
    open fun stopRepeatRender(postTask: Runnable? = null) {
        renderDisposableRef?.dispose()
        renderDisposableRef = null
        renderThread.removeAllCallbacks()
        requestRender(postTask)
    }

    fun resizeToPendingBitmap() {
        val croppedBitmap = pendingBitmaps.peek()
        if (croppedBitmap != null) {
            updateCameraConfig(croppedBitmap.width, croppedBitmap.height)
        }
    }

    /**
     * Does nothing while rendering is disabled. Otherwise, under the engine lock, it makes the
     * window current, creates targetBuffer once the engine is alive, updates the presentation
     * time, draws, and signals updateSignal. Errors are printed, and the lock is always released.
     */
    protected open fun renderWhenEnabled() {
        if (renderingEnabled.requireValue()) {
            engine.engineWrapper.lock()
            try {
                if (windowSurface?.isCurrent() == false) {
                    windowSurface?.makeCurrent()
                }
                if (targetBuffer == null && engine.engineWrapper.isAlive()) {
                    createTargetBuffer()
                }
                updatePresentationTime()
                renderFrame()
                updateSignal.onNext(VoidType.I)
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                engine.engineWrapper.unlock()
            }
        }
    }

    open fun getEngineWrapper(): KuruEngineWrapper {
        return engine.engineWrapper
    }

    protected open fun updatePresentationTime() {
        engine.engineWrapper.updatePresentationTime()
    }

    fun setNeedFaceDetect(value: Boolean) {
        needFaceDetect = value
    }

    fun setRenderLocked(locked: Boolean) {
        renderLocked = locked
    }

    fun setBufferChanged(value: Boolean) {
        bufferChanged = value
    }

    /**
     * Recomputes currentPadding without committing it; callers commit with commitPaddingChange.
     * The frame-edit ratio's components are truncated to ints, and a zero component falls back to
     * the bitmap's dimension. For example, ratio 16:9 passes 16x9 to topPadding whatever the
     * bitmap size. Without a frameProvider both paddings are 0. Video render mode always reports
     * no change.
     */
    open fun updatePaddingIfChanged(width: Int, height: Int): Boolean {
        if (isVideoRenderMode()) return false
        currentPadding.setFrameWidth(filterChainKuru.chain.frameEditCommand.ratio.v[0].toInt())
        currentPadding.setFrameHeight(filterChainKuru.chain.frameEditCommand.ratio.v[1].toInt())
        currentPadding.bitmapWidth = width
        currentPadding.bitmapHeight = height
        currentPadding.topPadding =
            frameProvider?.topPadding(currentPadding.effectiveWidth(), currentPadding.effectiveHeight()) ?: 0
        currentPadding.bottomPadding = frameProvider?.bottomPadding() ?: 0
        return lastPadding != currentPadding
    }

    fun setFrameProvider(frameProvider: FrameProvider?) {
        this.frameProvider = frameProvider
    }

    open fun setForceRender(value: Boolean) {
        forceRender = value
    }

    /** Whether the engine's async progress (Async.ShowProgress/HideProgress) is showing. */
    val progressVisible: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    fun setProgressVisible(visible: Boolean) {
        progressVisible.onNext(visible)
    }

    /** Set while a tool edits the image on the render thread (the body-beauty tool). */
    @Volatile
    var isEditing = false
        private set

    /** While editing, the engine's scene pass also runs on every frame (see renderFrame's forceRender). */
    fun setEditing(editing: Boolean) {
        isEditing = editing
        setForceRender(editing)
    }

    /**
     * Brings the screen in step with the engine after an engine-side change: the repeat render
     * that a progress started ends once no progress shows, and one frame is drawn.
     */
    fun syncEngine() {
        // Ends the progress-driven repeat render only when no progress shows, then requests one
        // frame.
        if (progressVisible.value != true && isRenderSubscribed()) {
            stopRepeatRender()
        }
        requestRender()
    }

    /** The engine wrapper that takes events posted to the Kuru scripts. */
    fun eventPoster(): KuruEngineWrapper = engine.engineWrapper

    fun setKeepPadding(keepPadding: Boolean) {
        this.keepPadding = keepPadding
    }

    fun setTransformMatrix(matrix: Matrix) {
        oasisFilterChain.transform = matrix
    }

    /**
     * Rebuilds a single-image reader at previewSize with appBridge's listener on every call. It
     * draws the frame at renderRect into the reader's surface, then makes the window surface
     * current again.
     */
    protected fun captureFrame(texture: Int) {
        if (!appBridge.isImageReaderDisabled() && !captureRender) {
            imageReader?.close()
            imageReader = null
            imageReader = ImageReader.newInstance(previewSize.width, previewSize.height, PixelFormat.RGBA_8888, 1)
            imageReader!!.setOnImageAvailableListener(appBridge.imageAvailableListener, captureHandler)
            captureSurface?.release()
            captureSurface = null
            captureSurface = SurfaceRenderer(eglCore, imageReader!!.surface, true)
            captureSurface!!.makeCurrent()
            filterChainScreen.setViewportRect(renderRect)
            filterChainScreen.onDraw(texture, vertexBuffer, textureBuffer)
            captureSurface!!.swapBuffers()
            windowSurface?.makeCurrent()
        }
    }

    /**
     * The teardown is posted behind work already queued on the render thread. The caller then
     * waits up to 3 seconds for the thread to end; the failure message is logged only when join
     * throws.
     */
    open fun release() {
        renderThread.post(wrapInRenderLock {
            releaseOnRenderThread()
        })
        val result = runCatching {
            renderThread.join(3000L)
            ErrorLogger.debug("RenderThread join success")
        }
        if (result.exceptionOrNull() != null) {
            ErrorLogger.debug("RenderThread join failed")
        }
    }

    /**
     * Skips unless forced or the surface size changed. It center-crops the surface rect into
     * itself and passes the result to the touch updater and to the event handler's viewport, then
     * records the size.
     */
    protected fun decideTouchRect(force: Boolean = false) {
        if (!force && lastSurfaceSize.width == surfaceSize.width && lastSurfaceSize.height == surfaceSize.height) {
            return
        }
        val rect = Rect(0, 0, surfaceSize.width, surfaceSize.height)
        val touchRect = ImageUtils.centerCropRect(surfaceSize.width, surfaceSize.height, rect)
        touchRectUpdater.updateTouchRect(surfaceSize, touchRect)
        if (kuruEngineEventListener is EngineEventHandler) {
            kuruEngineEventListener.setViewportRect(touchRect)
        }
        lastSurfaceSize.set(surfaceSize.width, surfaceSize.height)
    }

    /**
     * Clears pending draw tasks and disposes the tick and tracker subscriptions before freeing GL
     * and engine resources.
     */
    protected open fun releaseRenderer() {
        synchronized(drawDataQueue) {
            drawDataQueue.clear()
        }
        renderDisposables.clear()
        releaseResources()
    }

    /**
     * An invalid Surface is ignored. A live render thread only rebuilds the window surface.
     * Otherwise a new thread starts with initialization posted as its first task, ticks are
     * subscribed, and the capture thread and its handler are started.
     */
    open fun setSurface(surface: Surface?, width: Int, height: Int) {
        if (surface != null && !surface.isValid) return
        if (renderThread.isAlive) {
            renderThread.post {
                setupWindowSurface(width, height, surface)
            }
            return
        }
        renderThread = RenderThread()
        renderThread.start()
        renderThread.post { initRenderThread(surface, width, height) }
        subscribeRenderTicks()
        captureThread.start()
        captureHandler = Handler(captureThread.looper)
    }

    /**
     * Rebuilds the three filters in the order screen, Kuru, sticker and initializes each. It sets
     * the default v2 distortion path and enables rendering.
     */
    protected fun initRenderChains() {
        filters.clear()
        this.filterChainScreen = FilterOasisScreenDisplayFilter(false, null)
        this.filterChainKuru = KuruRenderChain(engine.engineWrapper, false, false)
        this.filterChainSticker = StickerFilterChain(engine, true)
        filters += filterChainScreen
        filters += filterChainKuru
        filters += filterChainSticker
        filters.forEach { it.init() }
        engine.engineWrapper.sceneRenderConfig.setUniDistortionPath("asset://kuru/distortions/uni_v2.json")
        renderingEnabled.onNext(true)
    }

    /**
     * A value snapshot of padding inputs and results; equality over all six fields is what detects
     * a padding change.
     */
    class PaddingProperty {
        var bitmapWidth: Int = 0
        var bitmapHeight: Int = 0
        private var frameWidth: Int = 0
        private var frameHeight: Int = 0
        var topPadding: Int = 0
        var bottomPadding: Int = 0

        fun copyFrom(other: PaddingProperty) {
            bitmapWidth = other.bitmapWidth
            bitmapHeight = other.bitmapHeight
            frameWidth = other.frameWidth
            frameHeight = other.frameHeight
            topPadding = other.topPadding
            bottomPadding = other.bottomPadding
        }

        /**
         * The frame ratio's width when positive, otherwise the bitmap width; effectiveHeight
         * follows the same rule.
         */
        fun effectiveWidth(): Int = if (frameWidth > 0) frameWidth else bitmapWidth

        fun effectiveHeight(): Int = if (frameHeight > 0) frameHeight else bitmapHeight

        fun setFrameWidth(frameWidth: Int) {
            this.frameWidth = frameWidth
        }

        fun setFrameHeight(frameHeight: Int) {
            this.frameHeight = frameHeight
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as PaddingProperty

            if (bitmapWidth != other.bitmapWidth) return false
            if (bitmapHeight != other.bitmapHeight) return false
            if (frameWidth != other.frameWidth) return false
            if (frameHeight != other.frameHeight) return false
            if (topPadding != other.topPadding) return false
            return bottomPadding == other.bottomPadding
        }

        override fun hashCode(): Int {
            var result = bitmapWidth
            result = 31 * result + bitmapHeight
            result = 31 * result + frameWidth
            result = 31 * result + frameHeight
            result = 31 * result + topPadding
            result = 31 * result + bottomPadding
            return result
        }

        override fun toString(): String {
            return "PaddingProperty(bitmapWidth=$bitmapWidth, bitmapHeight=$bitmapHeight, frameWidth=$frameWidth, frameHeight=$frameHeight, topPadding=$topPadding, bottomPadding=$bottomPadding)"
        }
    }

    /**
     * Configures the engine for an image of width x height, as setBitmap does for a new bitmap.
     */
    fun setImageSize(width: Int, height: Int) {
        updateCameraConfig(width, height)
    }
}
