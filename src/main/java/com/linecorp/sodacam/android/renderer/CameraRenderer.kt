/*
 * Drives the camera screen's OpenGL rendering through the Kuru engine renderer returned by
 * kuruRenderer(). It shows live preview frames and still images in image mode, and it builds
 * captured bitmaps from preview frames, high-resolution camera shots or picked images. Most work
 * runs on the GL thread through queueEvent. onDrawFrame checks the surface, camera size and pause
 * state, locks the engine and calls drawFrameSafely, which takes the image branch or the preview
 * branch depending on imageModeSubject. Capture paths grow the scene and frame buffer to the
 * capture size, draw through an input group, cropToAspect and the engine, read back a bitmap, and
 * restore the preview sizes in finally blocks.
 */
package com.linecorp.sodacam.android.renderer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.util.Pair
import android.view.MotionEvent
import android.view.Surface
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.b612.android.utils.MemoryUtil
import com.linecorp.sodacam.android.orientation.Orientation
import com.linecorp.b612.android.viewmodel.orientation.OrientationEvent
import com.linecorp.kale.android.camera.shooting.sticker.HumanModel
import com.linecorp.kuru.CameraParam
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.Mode
import com.linecorp.kuru.impl.YUVUtil
import com.linecorp.kuru.utils.NativeImageUtils
import com.linecorp.kuru.utils.ProcessingTime
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.DebugModel
import com.linecorp.sodacam.android.camera.model.UITypeDetector
import com.linecorp.sodacam.android.camera.view.CameraRenderView
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.AiSkinViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.ResourceData
import com.linecorp.sodacam.android.camera.viewmodel.BackgroundColorOption
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.edit.view.EditRenderView
import com.linecorp.sodacam.android.ep.baobab.GpuSpecChecker
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisGroup
import com.linecorp.sodacam.android.filter.engine.oasis.utils.GLHelper
import com.linecorp.sodacam.android.infra.model.Size
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.linecorp.sodacam.android.kuru.RenderInitParam
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.purchase.VipManager
import com.linecorp.sodacam.android.utils.RemoteSettingHelper
import com.fendezo.common.camerakit.device.DeviceLevel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.roundToInt
import kotlinx.coroutines.rx2.asObservable
import unnamed.CameraPrefs
import unnamed.BitmapCallback
import unnamed.BitmapInputGroup
import unnamed.OrientationUtils
import unnamed.CameraSession
import unnamed.CameraTextureSource
import unnamed.GroupFrameBuffer
import unnamed.DeviceTier
import unnamed.DisplayHelper
import unnamed.DisplayUtils
import unnamed.FrameRateLimiter
import unnamed.GlTask
import unnamed.HighResolutionData
import unnamed.ImageTexture
import unnamed.LayoutPictureRenderHelper
import unnamed.OutputFilter
import unnamed.OutputFilterConfig
import unnamed.PreviewFilterGroup
import unnamed.RenderSizeHolder
import unnamed.CameraLayoutHelper
import unnamed.StartupMetrics
import unnamed.StyleStickerModel
import unnamed.TextureRotation
import unnamed.VideoController
import unnamed.VideoRenderHelper
import unnamed.YuvInputGroup
import unnamed.DensityUtils

/**
 * frameAvailableListener is handed to the camera texture source each time it is re-initialised, in
 * onSurfaceCreated and initialize. processHandler is only forwarded to BaseRenderer.
 */
class CameraRenderer(
    private val context: Context,
    private val frameAvailableListener: SurfaceTexture.OnFrameAvailableListener,
    processHandler: SodaKuruEngineEventListener.ProcessHandler
) : BaseRenderer(context, processHandler) {
    /**
     * Holds at most one orientation subscription. observeOrientation disposes the old one before
     * subscribing again, and onDestroy disposes it.
     */
    private var orientationDisposable: Disposable? = null
    /**
     * lateinit, so setController must run before anything reads it. That includes the overlay
     * checks, bindViewModels, updateCameraSize and every draw path; otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: CameraTakeController
    // Made here, not on the GL thread: the screen hands it the recorder and the controller before the surface exists.
    private var renderHelper: VideoRenderHelper? = VideoRenderHelper()
    /**
     * Set to true only by setCameraSize when both sides are non-zero, and cleared by
     * resetPreviewState. While false, onDrawFrame and drawFrameSafely's preview branch draw
     * nothing.
     */
    private var cameraSizeReady = false
    /**
     * Texture for the still image shown in image mode. setImageBitmap loads it,
     * setRecordingStarted(false) releases it, and release frees it.
     */
    private var bitmapFrame: ImageTexture? = null
    /**
     * Kept so the image-mode branch can size the scene to the still image; a null value gives a
     * 0x0 size.
     */
    private var lastBitmap: Bitmap? = null
    /**
     * Pairs onCaptureStart with onCaptureCancel, so each listener call fires once per switch
     * between the still image and the live preview.
     */
    private var imageShown = false
    /**
     * Mirrors the value passed to setRenderPaused. The preview branch of drawFrameSafely is
     * skipped while it is true.
     */
    private var renderPaused = false
    /**
     * Camera texture source for the live preview. It is created in onSurfaceInitialized,
     * re-initialised with frameAvailableListener on surface creation and initialize, and released
     * in onPause.
     */
    private var previewFrameFilter: CameraTextureSource? = null
    /**
     * Input for the current capture: high-resolution camera data or a loaded bitmap. Each
     * apply…Inner method releases it in its finally block.
     */
    private var highResFrameFilter: ImageTexture? = null
    /**
     * Countdown of preview frames that are latched and processed but not presented. Example: after
     * it is set to 5, the frames that read 5 down to 1 are skipped. The next frame reads 0, draws,
     * and leaves the counter at -1, so onFirstFrame and onCaptureCancel can fire at the end of
     * that same frame.
     */
    private var skipFrameCount = 0
    /**
     * Cleared inside updateCameraSize's queued task, so onFirstFrame fires again after the camera
     * is reopened.
     */
    private var firstFrameNotified = false
    /**
     * Set by onPreviewFrame2. Until it is true, drawFrameSafely latches the camera texture but
     * returns before drawing.
     */
    private var previewFrameReceived = false
    /**
     * Front-camera flag, changed only through setMirrored. It picks the rotation and flip of the
     * texture coordinates for captures.
     */
    private var mirrored = false
    /**
     * Snapshot of the face model taken before a high-resolution capture.
     * applyHighResolutionEffect's finally block puts it back, because capture-time detection
     * replaces the live data.
     */
    private var humanModelBackup: HumanModel? = null
    /**
     * Holds the latest value of FoldStateViewModel's table-mode stream. It is passed as
     * updateCropRect's isTouch argument and to getBottomExtraOffset.
     */
    private var aiSkinFlag = false
    /**
     * Receiver of first-frame, capture start/cancel and viewport callbacks; null means no one is
     * told.
     */
    private var renderCallback: CameraRenderView.Listener? = null
    /**
     * Reused copy of the latest preview bytes. It is reallocated only when a frame's length
     * differs from the previous one.
     */
    private var previewBuffer: ByteArray? = null
    /**
     * Written only on the GL thread, through setOverlay's queued task. It is read by the
     * image-mode branch.
     */
    private var showOverlay = false

    /**
     * Starts at false and is set to true at the end of initialize. bindViewModels keeps only true
     * values from it, so skin strength and subscription state are pushed to the engine only after
     * initialization.
     */
    private val highResSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Requires context to be a FragmentActivity, or the cast throws. Although lazy, it is forced
     * during construction by qualityViewModel's factory argument.
     */
    private val cameraActivityViewModel: CameraActivityViewModel by lazy {
        ViewModelProvider(context as FragmentActivity).get(CameraActivityViewModel::class.java)
    }
    private val qualityViewModel: QualityModeViewModel = ViewModelProvider(
        context as FragmentActivity,
        QualityModeViewModel.Factory(cameraActivityViewModel.runMode)
    ).get(QualityModeViewModel::class.java)
    private val aiSkinViewModel: AiSkinViewModel =
        ViewModelProvider(context as FragmentActivity).get(AiSkinViewModel::class.java)
    private val colorLightViewModel: ColorLightViewModel =
        ViewModelProvider(context as FragmentActivity).get(ColorLightViewModel::class.java)
    /**
     * True while a still image or captured result is shown, false for the live preview. It starts
     * at false and is never given null, so the GL thread reads it with !!.
     */
    private val imageModeSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Measures the interval between consecutive preview frames to fill cameraModel.fps.
     * setRendering(false) clears it.
     */
    private val fpsTime = ProcessingTime(false)
    private val filterGroupHolder = PreviewFilterGroup()
    /**
     * Times only the engine's drawCameraFrame call for the preview; its average goes to
     * cameraModel.renderTime.
     */
    private val renderTime = ProcessingTime(false)
    /**
     * Throttled once per presented preview frame to the device level's video fps while recording,
     * or to 24 otherwise.
     */
    private val frameRateLimiter = FrameRateLimiter()
    /**
     * Created at the crop size and released inside each captureBitmap call, so no capture-sized
     * buffer outlives a capture.
     */
    private val captureFrameBuffer = GroupFrameBuffer()
    private val uiTypeDetector = UITypeDetector(context)
    private val deviceInfo = CameraLayoutHelper(context)
    /**
     * Camera preview height, -1 until setCameraSize runs. Scene sizes use it as the width, so the
     * preview size is used with its sides swapped.
     */
    private var cameraHeight = -1
    private var cameraWidth = -1
    /**
     * When false, the image-mode branch of drawFrameSafely draws nothing. applyImageEffect clears
     * it and setRecordingStarted(false) sets it again.
     */
    private var imageModeFlag = true
    /**
     * Target rectangle for the still image in image mode. Only updateImageRect changes it;
     * getPreviewRect returns the same instance.
     */
    private val previewRect = Rect(0, 0, 0, 0)
    private val layoutPictureHelper = LayoutPictureRenderHelper(
        ViewModelProvider(context as FragmentActivity).get(LayoutPictureViewModel::class.java)
    )
    /**
     * Shared crop coordinates that cropToAspect overwrites in place on every crop. It is allocated
     * as direct native-order memory at 4 bytes per float and starts with
     * TextureRotation.TEXTURE_COORDS.
     */
    private var cropTextureBuffer: FloatBuffer? = ByteBuffer.allocateDirect(TextureRotation.TEXTURE_COORDS.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .also { (it.put(TextureRotation.TEXTURE_COORDS) as Buffer).position(0) }

    // The overlay is drawn at capture time instead of the preview unless an external overlay or the layout mode is used.
    private fun isOverlayDeferred(): Boolean {
        // Defers only when the overlay is enabled, the controller does not save directly and no
        // layout picture is in progress.
        if (shouldDrawOverlay()) {
            if (!controller.isSaveDirectly() && !layoutPictureHelper.isActive()) {
                return true
            }
        }
        return false
    }

    /**
     * True only when the overlay is on and either the controller saves directly or a layout
     * picture is active. In every other case the captured bitmap is produced without the overlay.
     */
    private fun shouldDrawOverlayOnCapture(): Boolean = shouldDrawOverlay() && !isOverlayDeferred()

    /**
     * Changes only the side that disagrees with the ratio fields, using integer division.
     * ONE_TO_ONE and FULL, square input, and input that already matches the ratio come back with
     * the same width and height.
     */
    private fun adjustToAspectRatio(width: Int, height: Int, type: AspectRatioType): Size {
        val size = Size(width, height)
        if (type != AspectRatioType.ONE_TO_ONE && type != AspectRatioType.FULL) {
            // Landscape input: the height is recomputed from the width; the width is kept.
            if (width > height) {
                val adjusted = width * type.cameraWidthRatio / type.cameraHeightRatio
                if (adjusted != height) {
                    size.height = adjusted
                    return size
                }
            } else if (height > width) {
                val adjusted = type.cameraWidthRatio * height / type.cameraHeightRatio
                if (adjusted != height) {
                    size.width = adjusted
                }
            }
        }
        return size
    }

    /**
     * Shrinks the longer side to maxSize and scales the other side by the same factor with integer
     * division. Example: 4000x3000 with maxSize 2000 gives 2000x1500, and 3000x3000 gives
     * 2000x2000 through the height branch. Sizes already within maxSize are returned unchanged.
     */
    private fun limitSize(width: Int, height: Int, maxSize: Int): Size {
        val size = Size(width, height)
        if (width > height) {
            if (width > maxSize) {
                size.width = maxSize
                size.height = height * maxSize / width
                return size
            }
        } else if (height > maxSize) {
            size.width = width * maxSize / height
            size.height = maxSize
        }
        return size
    }

    private fun limitSizeOf(size: Size, maxSize: Int): Size = limitSize(size.width, size.height, maxSize)

    /**
     * True only when the watermark preference is on and the current run mode is not one for which
     * isWatermarkForcedOff holds.
     */
    private fun shouldDrawOverlay(): Boolean {
        if (SettingPreference.getInstance().isWaterMark()) {
            if (!isWatermarkForcedOff(controller.cameraModel.cameraRunMode)) {
                return true
            }
        }
        return false
    }

    /**
     * Disposing first keeps a single subscription across repeated onResume calls. Each orientation
     * event is moved to the GL thread before the engine reads the device orientation.
     */
    private fun observeOrientation() {
        orientationDisposable?.dispose()
        orientationDisposable = OrientationEvent.INSTANCE.orientation.subscribe { _: Orientation ->
            queueEvent { kuruRenderer().updateDeviceOrientation() }
        }
    }

    /**
     * Runs from the engine's onPreviewFrame queue with the copied preview bytes. The YUV textures
     * are built at cameraWidth x cameraHeight, so setCameraSize must have run with the matching
     * preview size.
     */
    private fun resetEngine(data: ByteArray) {
        kuruRenderer().detectionCtrl.buildFace(data)
        filterGroupHolder.yuvFilter()?.makeYUVTextures(cameraWidth, cameraHeight, data)
    }

    /**
     * Renders a capture in two passes. The first pass draws textureId, rotated and cropped,
     * through the holder's output filter into the crop frame buffer, optionally with the overlay.
     * The second pass draws that buffer through the given outputFilter into the capture surface
     * prepared with callback. Finally the window surface is made current again.
     */
    private fun drawCaptureWithOutputFilter(
        textureId: Int,
        outputFilter: OutputFilter?,
        width: Int,
        height: Int,
        saveMirrored: Boolean,
        orientation: Int,
        callback: BitmapCallback,
        drawOverlay: Boolean
    ) {
        var texture = textureId
        var coords = TextureRotation.NO_ROTATION.clone()
        var outWidth = width
        var outHeight: Int
        // 90 and 270 degrees swap the output sides. A mirrored camera without mirror mode takes
        // the opposite rotation of the two.
        when (orientation) {
            90 -> {
                coords = if (mirrored && !SettingPreference.getInstance().isMirrorMode()) TextureRotation.ROTATION_90 else TextureRotation.ROTATION_270
                outHeight = width
                outWidth = height
            }
            180 -> {
                coords = TextureRotation.ROTATION_180
                outHeight = height
            }
            270 -> {
                coords = if (mirrored && !SettingPreference.getInstance().isMirrorMode()) TextureRotation.ROTATION_270 else TextureRotation.ROTATION_90
                outHeight = width
                outWidth = height
            }
            else -> outHeight = height
        }
        // A mirrored source that must not be saved mirrored gets its coordinates flipped
        // horizontally after rotation.
        if (mirrored && !saveMirrored) {
            coords = TextureRotation.flipHorizontal(coords)
        }
        val buffer = ByteBuffer.allocateDirect(coords.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        (buffer.put(coords) as Buffer).position(0)
        val cropWidth: Int
        val left: Int
        val top: Int
        val right: Int
        val bottom: Int
        // Each case picks a viewport that may start at negative coordinates. The full frame is
        // drawn offset so that only the wanted part falls inside the crop buffer of size cropWidth
        // x outHeight.
        when (controller.getAspectRatio()) {
            AspectRatioType.ONE_TO_ONE -> {
                val offsetY: Int
                val offsetX: Int
                // Example: 1080x1440 output gives offsetY 180 and a 1080 square. The viewport is
                // (0,-180,1080,1260), so the middle 1080 rows land in the buffer.
                if (outHeight > outWidth) {
                    offsetY = Math.abs((outHeight - outWidth) / 2)
                    outHeight = Math.min(outHeight - offsetY, Math.min(outHeight, outWidth))
                    offsetX = 0
                } else {
                    offsetX = Math.abs((outWidth - outHeight) / 2)
                    outHeight = Math.min(outWidth - offsetX, Math.min(outHeight, outWidth))
                    offsetY = 0
                }
                left = -offsetX
                top = -offsetY
                bottom = offsetY + outHeight
                right = offsetX + outHeight
                cropWidth = outHeight
            }
            // The horizontal offset is non-zero only when the view is wider than nine by sixteen
            // and the output is landscape; portrait output is never offset.
            AspectRatioType.NINE_TO_SIXTEEN -> {
                val type = AspectRatioType.NINE_TO_SIXTEEN
                val expectedHeight = (viewWidth() * type.cameraHeightRatio / type.cameraWidthRatio).toFloat()
                var offset = if (viewWidth().toFloat() / viewHeight() > type.cameraWidthRatio.toFloat() / type.cameraHeightRatio) {
                    (Math.abs(expectedHeight - viewHeight()) / 2).toInt()
                } else {
                    0
                }
                if (outHeight > outWidth) {
                    offset = 0
                }
                left = -offset
                right = offset + outWidth
                top = 0
                cropWidth = outWidth
                bottom = outHeight
            }
            // Crops the output to the view's aspect, with the view sides swapped for landscape
            // output. Example: view 1080x2400, output 1080x1440 and camera 1440x1080 give 0.45 <
            // 0.75. That yields cropWidth 648, offsetX 216 and viewport (-216,0,864,1440).
            AspectRatioType.FULL -> {
                var viewW = viewWidth()
                var viewH = viewHeight()
                if (outWidth > outHeight) {
                    viewW = viewHeight()
                    viewH = viewWidth()
                }
                val offsetX: Int
                val croppedHeight: Int
                val offsetY: Int
                if (viewW.toFloat() / viewH < cameraHeight.toFloat() / cameraWidth) {
                    cropWidth = viewW * outHeight / viewH
                    offsetX = (outWidth - cropWidth) / 2
                    croppedHeight = outHeight
                    offsetY = 0
                } else {
                    croppedHeight = viewH * outWidth / viewW
                    offsetY = (outHeight - croppedHeight) / 2
                    cropWidth = outWidth
                    offsetX = 0
                }
                left = -offsetX
                top = -offsetY
                bottom = offsetY + croppedHeight
                outHeight = croppedHeight
                right = offsetX + cropWidth
            }
            else -> {
                cropWidth = outWidth
                right = cropWidth
                left = 0
                top = 0
                bottom = outHeight
            }
        }
        // The crop buffer is sized and bound before the first pass, so the output filter and
        // overlay draw into it instead of the screen.
        filterGroupHolder.cropFrameBuffer()?.resize(cropWidth, outHeight)
        filterGroupHolder.cropFrameBuffer()?.bind()
        val rect = Rect(left, top, right, bottom)
        filterGroupHolder.outputFilter()?.setViewport(rect)
        filterGroupHolder.outputFilter()?.onDraw(texture, kuruRenderer().mGLCubeBuffer, buffer)
        if (drawOverlay) {
            filterGroupHolder.drawOverlay(
                Rect(0, 0, cropWidth, outHeight),
                texture,
                kuruRenderer().mGLCubeBuffer,
                kuruRenderer().mGLTextureFlipBuffer,
                false
            )
        }
        // Without a crop frame buffer the second pass falls back to the uncropped input texture.
        val cropFrameBuffer = filterGroupHolder.cropFrameBuffer()
        if (cropFrameBuffer != null) {
            texture = cropFrameBuffer.textureId()
        }
        captureSurface()!!.prepareCapture(callback, outputTarget(), cropWidth, outHeight)
        outputFilter?.setViewport(Rect(0, 0, cropWidth, outHeight))
        outputFilter?.onDraw(texture, kuruRenderer().mGLCubeBuffer, kuruRenderer().mGLTextureBuffer)
        captureSurface()!!.endDraw()
        // Restores the window surface as the current target so the next preview frame draws to the
        // screen.
        windowSurface()!!.makeCurrent()
    }

    /**
     * Gives the engine listener the session's display size, hardware features and camera info,
     * then passes the controller to the preview texture source.
     */
    private fun updateCameraInfo(session: CameraSession) {
        kuruRenderer().kuruEngineWrapperListener?.setCroppedPreviewSize(session.getFeature().displaySize)
        kuruRenderer().kuruEngineWrapperListener?.hardwareFeatures = session.getFeature()
        kuruRenderer().kuruEngineWrapperListener?.cameraInfo = session.getState().cameraInfo()
        previewFrameFilter?.setController(controller)
    }

    /**
     * Runs on the GL thread with highResFrameFilter already loaded. The result goes to callback,
     * and the return value is always null. If the renderer is paused, it recycles the face bitmap,
     * reports null and clears the engine's buffer cache without drawing.
     */
    private fun applyCameraEffectInner(bitmap: Bitmap?, callback: BitmapCallback, data: HighResolutionData): Bitmap? {
        if (isPaused()) {
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
            callback.onResult(null)
            kuruRenderer().clearbufferCache()
            return null
        }
        val drawOverlay = shouldDrawOverlayOnCapture()
        val group: FilterOasisGroup
        // Bitmap sources get a BitmapInputGroup; YUV sources get a YuvInputGroup with the source's
        // YUV format. Both share the holder's group frame buffer.
        if (highResFrameFilter!!.isBitmapSource()) {
            val bitmapGroup = BitmapInputGroup()
            group = bitmapGroup
            group.setGroupFrameBuffer(filterGroupHolder.groupFrameBuffer())
            group.init()
            bitmapGroup.setRotation(highResFrameFilter!!.rotation())
        } else {
            val yuvGroup = YuvInputGroup()
            group = yuvGroup
            group.setGroupFrameBuffer(filterGroupHolder.groupFrameBuffer())
            group.init()
            yuvGroup.setRotation(highResFrameFilter!!.rotation())
            yuvGroup.setYuvFormat(highResFrameFilter!!.isYuvSource(), highResFrameFilter!!.yuvFormat())
        }
        // The scene takes the capture's aspect and is capped by maxResolution. The input group
        // keeps the raw source aspect under the same cap, and cropToAspect reconciles the two.
        val aspectSize = adjustToAspectRatio(
            highResFrameFilter!!.width(),
            highResFrameFilter!!.height(),
            kuruRenderer().kuruEngineWrapperListener.aspectRatioType
        )
        // The larger maxHighResolution applies only in high-quality mode, iPhone mode or with AI
        // skin enabled; otherwise the normal-mode limit applies.
        val maxResolution = if (!qualityViewModel.qualityMode().isHighQualityMode && !qualityViewModel.qualityMode().isIPhoneMode() && !aiSkinViewModel.isAiSkinEnabled()) {
            DeviceLevel.findByCode(DeviceTier.getDeviceLevel().code).maxHighResolutionForNormal
        } else {
            DeviceLevel.findByCode(DeviceTier.getDeviceLevel().code).maxHighResolution
        }
        val sceneSize = limitSize(aspectSize.width, aspectSize.height, maxResolution)
        val inputSize = limitSize(highResFrameFilter!!.width(), highResFrameFilter!!.height(), maxResolution)
        val width = sceneSize.width
        val height = sceneSize.height
        // The preview frame buffer size is saved here and restored in finally, so the live preview
        // continues at its old size after any outcome.
        val previousWidth = frameBuffer()!!.width()
        val previousHeight = frameBuffer()!!.height()
        // Render mode is switched for the capture and set back to (false, false) both before
        // returning a result and again in finally.
        kuruRenderer().kuruEngineWrapper.setRenderMode(true, false)
        updateSceneSize(Size(width, height), true, true)
        filterGroupHolder.groupFrameBuffer()?.setSize(inputSize.width, inputSize.height)
        group.onOutputSizeChanged(inputSize.width, inputSize.height)
        try {
            val groupTexture = group.onDraw(highResFrameFilter!!.textureId(), kuruRenderer().mGLCubeBuffer, kuruRenderer().mGLKuruTextureBuffer)
            val croppedTexture = cropToAspect(groupTexture, highResFrameFilter!!.width(), highResFrameFilter!!.height(), width, height)
            // If cropToAspect returned a new texture, the raw YUV no longer matches the scene. The
            // PBO branch then reads pixels from the cropped texture instead.
            val isCropped = croppedTexture != groupTexture
            kuruRenderer().clearbufferCache()
            kuruRenderer().setImageInputSize(width, height)
            // The frame is drawn once before face detection is fed and once more after it; only
            // the second result is used.
            kuruRenderer().drawCameraFrame(croppedTexture, width, height)
            // Shows the still result instead of the live preview, except during a burst-shot
            // countdown.
            if (!controller.burstShotViewModel.isCounting) {
                imageModeSubject.onNext(true)
            }
            val displayRotation = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
            val cameraRotation = OrientationUtils.computeRotation(displayRotation, mirrored, controller.getCameraFeature()?.maxFaces ?: 0)
            kuruRenderer().setCameraInputSize(cameraHeight, cameraWidth, cameraRotation, "applyCameraEffectInner1")
            // With PBO support, detection reads an NV21 buffer. It is converted directly from
            // native YUV memory when the source is uncropped YUV; otherwise it is read back from
            // the compress filter.
            if (RemoteSettingHelper.isPboSupported()) {
                val imageWidth = filterGroupHolder.compressFilter()?.imageWidth ?: 0
                val imageHeight = filterGroupHolder.compressFilter()?.imageHeight ?: 0
                val bufferPtr = if (highResFrameFilter!!.isYuvSource() && !isCropped) {
                    KuruEngine.ByteArray.byteArrayToByteArrayPtr(
                        NativeImageUtils.yuv420ToNv21Rotate(
                            data.yuvAddress,
                            highResFrameFilter!!.format(),
                            highResFrameFilter!!.stride(),
                            imageWidth,
                            imageHeight,
                            cameraRotation.rotationDegrees,
                            mirrored
                        )
                    )
                } else {
                    // Drawn twice so the PBO read-back holds the current frame.
                    filterGroupHolder.compressFilter()?.onDraw(croppedTexture, kuruRenderer().mGLCubeBuffer, kuruRenderer().mGLKuruTextureBuffer)
                    filterGroupHolder.compressFilter()?.onDraw(croppedTexture, kuruRenderer().mGLCubeBuffer, kuruRenderer().mGLKuruTextureBuffer)
                    filterGroupHolder.compressFilter()?.bufferPtr ?: 0L
                }
                KuruEngineWrapper.setDeviceConfig(kuruRenderer().kuruEngineWrapper.deviceConfig)
                kuruRenderer().pboFaceDectation(bufferPtr, imageWidth, imageHeight)
            } else {
                val scaledWidth = cameraWidth
                val scaledHeight = cameraHeight
                if (bitmap != null && !bitmap.isRecycled) {
                    val scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
                    bitmap.recycle()
                    kuruRenderer().onHighResolutionFrame(YUVUtil.getNV21(scaled.width, scaled.height, scaled))
                    scaled.recycle()
                    kuruRenderer().runFaceQueue()
                }
            }
            // Blemish removal follows the preference only for this capture draw and is switched
            // off again before readback.
            kuruRenderer().removeBlemishOn(CameraPrefs.getInstance().isRemoveBlemish())
            val frameTexture = kuruRenderer().drawCameraFrame(croppedTexture, width, height)
            // A layout picture stores this shot in the helper. A mirrored camera without mirror
            // mode uses the X-flipped coordinates.
            if (layoutPictureHelper.isActive()) {
                val textureBuffer = if (mirrored && !SettingPreference.getInstance().isMirrorMode()) {
                    kuruRenderer().mGLFlipXTextureBuffer!!
                } else {
                    kuruRenderer().mGLKuruTextureBuffer!!
                }
                layoutPictureHelper.capture(
                    kuruRenderer().bypassFilter,
                    frameTexture,
                    sceneWidth(),
                    sceneHeight(),
                    kuruRenderer().mGLCubeBuffer,
                    textureBuffer
                )
            }
            // The layout still needs more shots, so the renderer returns to live preview and tells
            // the controller. The callback is not called in this case.
            if (layoutPictureHelper.isActive() && !layoutPictureHelper.isComplete()) {
                imageModeSubject.onNext(false)
                controller.onLayoutShotTaken()
                return null
            }
            kuruRenderer().removeBlemishOn(false)
            kuruRenderer().kuruEngineWrapper.setRenderMode(false, false)
            // -1 from the engine means the draw failed; the callback gets null.
            if (frameTexture == -1) {
                callback.onResult(null)
                return null
            }
            // With the output filter disabled, the bitmap is read back synchronously and handed to
            // the callback.
            if (!OutputFilterConfig.getInstance().isEnabled()) {
                callback.onResult(
                    captureBitmapForLayout(
                        frameTexture,
                        width,
                        height,
                        controller.cameraModel.deviceOrientation,
                        SettingPreference.getInstance().isMirrorMode(),
                        drawOverlay
                    )
                )
                return null
            }
            val outputFilter = filterGroupHolder.outputFilter()
            if (outputFilter != null) {
                // A layout result is composed first and always saved unmirrored-flip, that is,
                // with saveMirrored true.
                if (layoutPictureHelper.isActive()) {
                    val layoutTexture = layoutPictureHelper.drawLayout(outputFilter, width, height, kuruRenderer().mGLCubeBuffer)
                    drawCaptureWithOutputFilter(layoutTexture, outputFilter, width, height, true, controller.cameraModel.deviceOrientation, callback, drawOverlay)
                    return null
                }
                val saveMirrored = SettingPreference.getInstance().isMirrorMode()
                drawCaptureWithOutputFilter(frameTexture, outputFilter, width, height, saveMirrored, controller.cameraModel.deviceOrientation, callback, drawOverlay)
            }
            return null
        } finally {
            // Restores the preview scene with force set and the lower render width, shrinks and
            // destroys the input group, and resets the camera input size for the current display
            // rotation. It also releases the capture source and leaves render mode at (false,
            // false).
            updateSceneSize(Size(previousWidth, previousHeight), true, false)
            group.onOutputSizeChanged(previousWidth, previousHeight)
            group.destroy()
            val displayRotation = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
            val cameraRotation = OrientationUtils.computeRotation(displayRotation, mirrored, controller.getCameraFeature()?.maxFaces ?: 0)
            kuruRenderer().setCameraInputSize(cameraHeight, cameraWidth, cameraRotation, "applyCameraEffectInner2")
            highResFrameFilter!!.release()
            kuruRenderer().kuruEngineWrapper.setRenderMode(false, false)
        }
    }

    /**
     * Handles a picked bitmap on the GL thread, with the result going to callback; a null bitmap
     * or a paused renderer reports null. Unlike the camera path, it resizes frameBuffer and
     * RenderSizeHolder directly and passes orientation 0 with saveMirrored true to the readback.
     */
    private fun applyImageEffectInner(callback: BitmapCallback, bitmap: Bitmap?, drawOverlay: Boolean): Bitmap? {
        if (bitmap == null) {
            callback.onResult(null)
            return null
        }
        if (isPaused()) {
            bitmap.recycle()
            callback.onResult(null)
            return null
        }
        val imageTexture = highResFrameFilter ?: return null
        // The live preview shown after this capture is held back for five frames.
        skipFrameCount = 5
        kuruRenderer().kuruEngineWrapper.setRenderMode(true, false)
        val group = BitmapInputGroup()
        group.setGroupFrameBuffer(filterGroupHolder.groupFrameBuffer())
        group.init()
        group.setRotation(imageTexture.rotation())
        val aspectSize = adjustToAspectRatio(imageTexture.width(), imageTexture.height(), kuruRenderer().kuruEngineWrapperListener.aspectRatioType)
        val maxResolution = if (!qualityViewModel.qualityMode().isHighQualityMode && !qualityViewModel.qualityMode().isIPhoneMode() && !aiSkinViewModel.isAiSkinEnabled()) {
            DeviceLevel.findByCode(DeviceTier.getDeviceLevel().code).maxHighResolutionForNormal
        } else {
            DeviceLevel.findByCode(DeviceTier.getDeviceLevel().code).maxHighResolution
        }
        val sceneSize = limitSize(aspectSize.width, aspectSize.height, maxResolution)
        val inputSize = highResFrameFilter?.let { limitSize(it.width(), it.height(), maxResolution) } ?: Size(0, 0)
        val width = sceneSize.width
        val height = sceneSize.height
        val previousWidth = frameBuffer()!!.width()
        val previousHeight = frameBuffer()!!.height()
        frameBuffer()!!.resize(width, height)
        RenderSizeHolder.getInstance().setSize(width, height)
        filterGroupHolder.groupFrameBuffer()?.setSize(inputSize.width, inputSize.height)
        group.onOutputSizeChanged(inputSize.width, inputSize.height)
        filterGroupHolder.outputFilter()?.onOutputSizeChanged(width, height)
        try {
            val groupTexture = group.onDraw(imageTexture.textureId(), kuruRenderer().mGLCubeBuffer, kuruRenderer().mGLKuruTextureBuffer)
            val croppedTexture = cropToAspect(groupTexture, imageTexture.width(), imageTexture.height(), width, height)
            kuruRenderer().setImageInputSize(width, height)
            // The detection copy is at most 640 pixels wide and keeps the aspect. Example:
            // 4000x3000 gives 640x480.
            val scaledWidth = Math.min(bitmap.width, 640)
            val scaledHeight = bitmap.height * scaledWidth / bitmap.width
            val scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
            // Bitmap.createScaledBitmap can return the same object when no scaling is needed. The
            // second argument and the recycle below therefore apply only when a new bitmap was
            // made.
            kuruRenderer().onReadyImage(scaled, bitmap != scaled)
            kuruRenderer().removeBlemishOn(CameraPrefs.getInstance().isRemoveBlemish())
            val bokehTexture = kuruRenderer().drawBokehFrame(croppedTexture, width, height)
            kuruRenderer().removeBlemishOn(false)
            if (bitmap != scaled) {
                scaled.recycle()
            }
            // -1 from the bokeh draw is a failure, reported as null.
            if (bokehTexture == -1) {
                callback.onResult(null)
                return null
            }
            if (OutputFilterConfig.getInstance().isEnabled()) {
                drawCaptureWithOutputFilter(bokehTexture, filterGroupHolder.outputFilter(), width, height, true, 0, callback, drawOverlay)
            } else {
                callback.onResult(captureBitmapForLayout(bokehTexture, width, height, 0, true, drawOverlay))
            }
            return null
        } finally {
            // Undoes every size change above in reverse, then destroys the group, resets the
            // camera input size and releases the image source.
            frameBuffer()!!.resize(previousWidth, previousHeight)
            RenderSizeHolder.getInstance().setSize(previousWidth, previousHeight)
            filterGroupHolder.outputFilter()?.onOutputSizeChanged(previousWidth, previousHeight)
            updateSceneSize(Size(previousWidth, previousHeight), true, false)
            group.onOutputSizeChanged(previousWidth, previousHeight)
            group.destroy()
            val displayRotation = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
            val cameraRotation = OrientationUtils.computeRotation(displayRotation, mirrored, controller.getCameraFeature()?.maxFaces ?: 0)
            kuruRenderer().setCameraInputSize(cameraHeight, cameraWidth, cameraRotation, "applyImageEffectInner")
            imageTexture.release()
        }
    }

    /**
     * Picks the larger of base and the device level's render width when useHigh is true, and the
     * smaller otherwise. Example: base 1080 with a level width of 720 gives 1080 or 720. The level
     * width depends on the quality mode, iPhone mode and AI skin.
     */
    private fun computeRenderWidth(useHigh: Boolean, base: Int): Int {
        val level = DeviceTier.getDeviceLevel()
        val highQuality = qualityViewModel.qualityMode().isHighQualityMode ||
            qualityViewModel.qualityMode().isIPhoneMode() ||
            aiSkinViewModel.isAiSkinEnabled()
        if (useHigh) {
            return Math.max(base, level.getRenderSceneWidth(highQuality))
        }
        return Math.min(base, level.getRenderSceneWidth(highQuality))
    }

    /**
     * In layout mode the finished layout is composed through the output filter and read with
     * saveMirrored true. Otherwise the frame is read as given.
     */
    private fun captureBitmapForLayout(
        textureId: Int,
        width: Int,
        height: Int,
        orientation: Int,
        saveMirrored: Boolean,
        drawOverlay: Boolean
    ): Bitmap? {
        var texture = textureId
        if (layoutPictureHelper.isActive()) {
            val outputFilter = filterGroupHolder.outputFilter()
            if (outputFilter != null) {
                texture = layoutPictureHelper.drawLayout(outputFilter, width, height, kuruRenderer().mGLCubeBuffer)
            }
            return captureBitmap(texture, width, height, orientation, true, drawOverlay)
        }
        return captureBitmap(texture, width, height, orientation, saveMirrored, drawOverlay)
    }

    /**
     * Reads the texture back as a bitmap. It rotates through rotatedSizeAndCoords, crops by aspect
     * ratio the same way as drawCaptureWithOutputFilter, and optionally draws the overlay. A
     * readback exception is printed and yields null; the temporary frame buffer is released in
     * both cases.
     */
    private fun captureBitmap(
        textureId: Int,
        width: Int,
        height: Int,
        orientation: Int,
        saveMirrored: Boolean,
        drawOverlay: Boolean
    ): Bitmap? {
        val pair = rotatedSizeAndCoords(width, height, orientation, saveMirrored)
        val outWidth = pair.first.width
        var outHeight = pair.first.height
        val coords: FloatBuffer? = pair.second
        var bitmap: Bitmap? = null
        val cropWidth: Int
        val left: Int
        val top: Int
        val right: Int
        val bottom: Int
        when (controller.getAspectRatio()) {
            AspectRatioType.ONE_TO_ONE -> {
                val offsetY: Int
                val offsetX: Int
                // Example: 1080x1440 gives offsetY 180 and cropWidth 1080. The viewport is
                // (0,-180,1080,1260), and the readback is 1080x1080.
                if (outHeight > outWidth) {
                    offsetY = Math.abs((outHeight - outWidth) / 2)
                    cropWidth = Math.min(outHeight - offsetY, Math.min(outHeight, outWidth))
                    offsetX = 0
                } else {
                    offsetX = Math.abs((outWidth - outHeight) / 2)
                    cropWidth = Math.min(outWidth - offsetX, Math.min(outHeight, outWidth))
                    offsetY = 0
                }
                left = -offsetX
                top = -offsetY
                right = offsetX + cropWidth
                bottom = offsetY + cropWidth
                outHeight = cropWidth
            }
            AspectRatioType.NINE_TO_SIXTEEN -> {
                val type = AspectRatioType.NINE_TO_SIXTEEN
                val expectedHeight = (viewWidth() * type.cameraHeightRatio / type.cameraWidthRatio).toFloat()
                var offset = if (viewWidth().toFloat() / viewHeight() > type.cameraWidthRatio.toFloat() / type.cameraHeightRatio) {
                    (Math.abs(expectedHeight - viewHeight()) / 2).toInt()
                } else {
                    0
                }
                // Unlike the output-filter path, wide screens also draw without a horizontal
                // offset here.
                if (outHeight > outWidth || deviceInfo.isWideScreen(context)) {
                    offset = 0
                }
                left = -offset
                right = offset + outWidth
                top = 0
                cropWidth = outWidth
                bottom = outHeight
            }
            AspectRatioType.FULL -> {
                var viewW = viewWidth()
                var viewH = viewHeight()
                if (outWidth > outHeight) {
                    viewW = viewHeight()
                    viewH = viewWidth()
                }
                val offsetX: Int
                val croppedHeight: Int
                val offsetY: Int
                if (viewW.toFloat() / viewH < cameraHeight.toFloat() / cameraWidth) {
                    cropWidth = viewW * outHeight / viewH
                    offsetX = (outWidth - cropWidth) / 2
                    croppedHeight = outHeight
                    offsetY = 0
                } else {
                    croppedHeight = viewH * outWidth / viewW
                    offsetY = (outHeight - croppedHeight) / 2
                    cropWidth = outWidth
                    offsetX = 0
                }
                left = -offsetX
                top = -offsetY
                bottom = offsetY + croppedHeight
                outHeight = croppedHeight
                right = offsetX + cropWidth
            }
            else -> {
                cropWidth = outWidth
                right = cropWidth
                left = 0
                top = 0
                bottom = outHeight
            }
        }
        // The buffer is created at the crop size, so the readback below covers exactly the cropped
        // region.
        captureFrameBuffer.create(cropWidth, outHeight, 0, false)
        captureFrameBuffer.bind()
        if (coords != null) {
            filterGroupHolder.drawToRect(Rect(left, top, right, bottom), textureId, kuruRenderer().mGLCubeBuffer, coords)
        }
        if (drawOverlay) {
            filterGroupHolder.drawOverlay(
                Rect(0, 0, cropWidth, outHeight),
                textureId,
                kuruRenderer().mGLCubeBuffer,
                kuruRenderer().mGLTextureFlipBuffer
            )
        }
        try {
            bitmap = captureSurface()!!.readBitmap(cropWidth, outHeight, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        captureFrameBuffer.unbind()
        captureFrameBuffer.release()
        return bitmap
    }

    /**
     * Each preview frame is also drawn into the capture surface when it is active, at scene size
     * over renderRect. The window surface is then made current again for the next frame.
     */
    private fun handleOverlay(texId: Int, transform: OutputFilter?) {
        val surface = captureSurface()
        if (surface != null && surface.isActive()) {
            captureSurface()!!.beginDraw(outputTarget(), sceneWidth(), sceneHeight())
            transform?.setViewport(renderRect())
            transform?.onDraw(texId, kuruRenderer().mGLCubeBuffer, kuruRenderer().mGLTextureBuffer)
            captureSurface()!!.endDraw()
            windowSurface()!!.makeCurrent()
        }
    }

    /**
     * Runs the GPU spec check, then lets the controller initialise the camera if it has not
     * already done so.
     */
    private fun checkGpuSpec() {
        GpuSpecChecker.INSTANCE.check()
        controller.initCameraIfNeeded()
    }

    /**
     * Fires once per camera open, and only after the skip countdown has fallen below zero.
     */
    private fun notifyFirstFrame() {
        if (!firstFrameNotified && skipFrameCount < 0) {
            firstFrameNotified = true
            renderCallback?.onFirstFrame()
        }
    }

    /**
     * Runs when the image-mode branch presents a still. It is paired with notifyImageHidden
     * through imageShown.
     */
    private fun notifyImageShown() {
        if (!imageShown) {
            imageShown = true
            renderCallback?.onCaptureStart()
        }
    }

    /**
     * Waits for the skip countdown as well, so the cancel callback comes only once the live
     * preview is really presented again.
     */
    private fun notifyImageHidden() {
        if (imageShown && skipFrameCount < 0) {
            imageShown = false
            renderCallback?.onCaptureCancel()
        }
    }

    private fun updateCameraInputSize(cameraRotation: OrientationUtils.RotationInfo) {
        kuruRenderer().setCameraInputSize(cameraHeight, cameraWidth, cameraRotation, "updateCameraInputSize")
    }

    // Crops the texture to the target aspect ratio by insetting the texture coordinates.
    private fun cropToAspect(textureId: Int, srcWidth: Int, srcHeight: Int, dstWidth: Int, dstHeight: Int): Int {
        // Equal ratios return the input texture untouched; the comparison is exact float equality.
        // Example: 4000x3000 into 3000x3000 gives an inset of (1 - 1.0/1.333) x 0.5 = 0.125. The
        // crop keeps u from 0.125 to 0.875, the middle three quarters of the width.
        val srcRatio = srcWidth.toFloat() / srcHeight
        val dstRatio = dstWidth.toFloat() / dstHeight
        if (srcRatio == dstRatio) {
            return textureId
        }
        // A wider source insets u on both sides. A taller source, in the else branch, insets v on
        // both sides.
        if (srcRatio > dstRatio) {
            val inset = (1 - dstRatio / srcRatio) * 0.5f
            cropTextureBuffer?.put(0, inset)
            cropTextureBuffer?.put(1, 0.0f)
            cropTextureBuffer?.put(2, 1.0f - inset)
            cropTextureBuffer?.put(3, 0.0f)
            cropTextureBuffer?.put(4, inset)
            cropTextureBuffer?.put(5, 1.0f)
            cropTextureBuffer?.put(6, 1.0f - inset)
            cropTextureBuffer?.put(7, 1.0f)
        } else {
            val inset = (1 - srcRatio / dstRatio) * 0.5f
            cropTextureBuffer?.put(0, 0.0f)
            cropTextureBuffer?.put(1, inset)
            cropTextureBuffer?.put(2, 1.0f)
            cropTextureBuffer?.put(3, inset)
            cropTextureBuffer?.put(4, 0.0f)
            cropTextureBuffer?.put(5, 1.0f - inset)
            cropTextureBuffer?.put(6, 1.0f)
            cropTextureBuffer?.put(7, 1.0f - inset)
        }
        // Draws into frameBuffer, so callers must have sized it to dstWidth x dstHeight; the
        // returned id is that buffer's texture.
        frameBuffer()!!.bind()
        filterGroupHolder.cropFilter()?.onDraw(textureId, kuruRenderer().mGLCubeBuffer, cropTextureBuffer)
        return frameBuffer()!!.textureId()
    }

    /**
     * Draws one frame on the GL thread. When imageModeSubject is true, the still branch runs only
     * if imageModeFlag is set. Otherwise the preview branch runs, unless paused or before the
     * camera size is known. Each branch returns early at several points, so the end-of-frame
     * notifications run only for presented preview frames.
     */
    private fun drawFrameSafely() {
        if (!isSurfaceReady()) {
            return
        }
        // The capture paths switch to the capture surface, so the window surface is made current
        // again before anything draws to the screen.
        if (windowSurface() != null) {
            if (!windowSurface()!!.isCurrent()) {
                windowSurface()!!.makeCurrent()
            }
        }
        kuruRenderer().buildRenderChain(false, false)
        kuruRenderer().kuruEngineWrapper.updatePresentationTime()
        GLHelper.checkGlError("drawFrameSafely(start)")
        if (imageModeSubject.value!!) {
            if (imageModeFlag) {
                // A still whose texture format is 1 is not drawn; only the engine's resume update
                // runs.
                if (bitmapFrame?.format() == 1) {
                    kuruRenderer().updateResume()
                    return
                }
                updateSceneSize(Size(lastBitmap?.width ?: 0, lastBitmap?.height ?: 0), false, true)
                var texture = filterGroupHolder.drawImage(
                    bitmapFrame?.textureId() ?: -1,
                    kuruRenderer().mGLCubeBuffer,
                    kuruRenderer().mGLKuruTextureBuffer
                )
                if (kuruRenderer().isBokehMode() || isCaptureRendering()) {
                    texture = kuruRenderer().drawBokehFrame(texture, sceneWidth(), sceneHeight())
                    onBokehDrawn()
                }
                GLHelper.checkGlError("confirm")
                // The clear colour is black only in high-quality, iPhone or AI skin mode with a
                // normal run mode; every other case clears to white.
                if (qualityViewModel.qualityMode().isHighQualityMode || qualityViewModel.qualityMode().isIPhoneMode() || aiSkinViewModel.isAiSkinEnabled()) {
                    if (controller.cameraModel.cameraRunMode.runMode.isNormal()) {
                        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
                    } else {
                        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f)
                    }
                } else {
                    GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f)
                }
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                filterGroupHolder.drawToRect(previewRect, texture, kuruRenderer().mGLCubeBuffer, kuruRenderer().mGLKuruTextureBuffer)
                if (showOverlay && !layoutPictureHelper.isActive()) {
                    filterGroupHolder.drawOverlay(previewRect, texture, kuruRenderer().mGLCubeBuffer, kuruRenderer().mGLTextureFlipBuffer, true)
                }
                if (windowSurface() != null) {
                    windowSurface()!!.swapBuffers()
                }
                notifyImageShown()
                // The redraw request is cleared after presenting, so the still is not redrawn
                // until something requests it again.
                setRedrawRequested(false)
                return
            }
        } else if (!renderPaused && cameraSizeReady) {
            val cameraTexture = previewFrameFilter
            // Nothing is drawn unless a new camera image was latched. The first latched frames are
            // dropped until onPreviewFrame2 has delivered data.
            if (cameraTexture != null && cameraTexture.updateTexImage()) {
                kuruRenderer().sodaKuruEngineParam.setTextureTimeStamp(System.currentTimeMillis())
                if (!previewFrameReceived) {
                    return
                }
                fpsTime.stop()
                controller.cameraModel.fps = fpsTime.fps
                fpsTime.start()
                if (isRendering() && StartupMetrics.firstRenderTime == 0) {
                    SodaApplication.trace("CameraRenderView.onFirstRender-start")
                    StartupMetrics.firstRenderTime = SodaApplication.getElapsedTime().toInt()
                }
                kuruRenderer().detectionCtrl.viewModel.textureTimeStamp = System.currentTimeMillis()
                // A preview-frame capture sizes the scene to the swapped camera size with the
                // higher render width. Large screens that are recording fit the scene to the
                // recording size instead. Example: scene 1080x1440 with recording 720x1280 gives
                // 960x1280. All other cases use the default size from updateSceneSize.
                val sizeChanged: Boolean = if (controller.cameraModel.capturePreviewFrame) {
                    updateSceneSize(Size(cameraHeight, cameraWidth), false, true)
                } else if (DisplayHelper.isLargeScreen(context)) {
                    if (controller.cameraModel?.isVideoRecording?.value == true) {
                        val recordingSize = renderHelper?.recordingSize()
                        val targetSize = if (recordingSize != null) {
                            if (sceneWidth().toFloat() / sceneHeight() > recordingSize.width.toFloat() / recordingSize.height) {
                                Size(recordingSize.height * sceneWidth() / sceneHeight(), recordingSize.height)
                            } else {
                                Size(recordingSize.width, sceneHeight() * recordingSize.width / sceneWidth())
                            }
                        } else {
                            null
                        }
                        updateSceneSize(targetSize, false, false)
                    } else {
                        updateSceneSize(null, false, false)
                    }
                } else {
                    updateSceneSize(null, false, false)
                }
                val pboEnabled = RemoteSettingHelper.isPboSupported()
                var texture: Int
                // Without PBO, the frame comes from the YUV textures filled by resetEngine, after
                // the face queues run. With PBO, it comes from the external camera texture and its
                // transform matrix.
                if (!pboEnabled) {
                    kuruRenderer().runFaceQueue()
                    kuruRenderer().dequeAfterFaceQueue()
                    texture = filterGroupHolder.drawYuvFrame(kuruRenderer().mGLCubeBuffer, kuruRenderer().mGLKuruTextureBuffer)
                } else {
                    texture = filterGroupHolder.drawOesFrame(
                        previewFrameFilter?.transformMatrix(),
                        previewFrameFilter?.textureId() ?: -1,
                        kuruRenderer().mGLCubeBuffer,
                        kuruRenderer().mGLKuruTextureBuffer
                    )
                }
                // Makes a scaled copy for detection. captureFrame is true for preview captures and
                // for frames where the scene size just changed.
                if (pboEnabled) {
                    val captureFrame = controller.cameraModel.capturePreviewFrame || sizeChanged
                    texture = filterGroupHolder.drawScaledForDetection(texture, kuruRenderer().mGLCubeBuffer, kuruRenderer().mGLKuruTextureBuffer, captureFrame)
                }
                kuruRenderer().kuruEngineWrapper.setRenderMode(false, controller.cameraModel?.isVideoRecording?.value ?: false)
                if (pboEnabled) {
                    val bufferPtr = filterGroupHolder.compressFilter()?.bufferPtr ?: 0L
                    val bufferSize = filterGroupHolder.compressFilter()?.bufferSize ?: 0
                    val imageWidth = filterGroupHolder.compressFilter()?.imageWidth ?: 0
                    val imageHeight = filterGroupHolder.compressFilter()?.imageHeight ?: 0
                    // PBO face detection runs only once the compress filter reports its buffer
                    // ready and non-empty.
                    if (filterGroupHolder.compressFilter()?.isReadyToUsePboBuffer() == true && bufferSize > 0) {
                        kuruRenderer().pboFaceDectation(bufferPtr, imageWidth, imageHeight)
                    }
                }
                // Preview-frame capture draws the frame at render size with blemish removal. It
                // reads it back at cameraHeight x cameraWidth and returns before presenting
                // anything to the screen.
                if (controller.cameraModel.capturePreviewFrame) {
                    kuruRenderer().kuruEngineWrapper.setRenderMode(true, false)
                    kuruRenderer().removeBlemishOn(CameraPrefs.getInstance().isRemoveBlemish())
                    val frameTexture = kuruRenderer().drawCameraFrame(texture, renderWidth(), renderHeight())
                    if (layoutPictureHelper.isActive()) {
                        val textureBuffer = if (mirrored && !SettingPreference.getInstance().isMirrorMode()) {
                            kuruRenderer().mGLFlipXTextureBuffer
                        } else {
                            kuruRenderer().mGLKuruTextureBuffer
                        }
                        layoutPictureHelper.capture(
                            kuruRenderer().bypassFilter,
                            frameTexture,
                            sceneWidth(),
                            sceneHeight(),
                            kuruRenderer().mGLCubeBuffer,
                            textureBuffer!!
                        )
                    }
                    // An unfinished layout clears the capture request and waits for the next shot
                    // without producing a bitmap.
                    if (layoutPictureHelper.isActive() && !layoutPictureHelper.isComplete()) {
                        controller.cameraModel.capturePreviewFrame = false
                        controller.onLayoutShotTaken()
                        return
                    }
                    kuruRenderer().removeBlemishOn(false)
                    kuruRenderer().kuruEngineWrapper.setRenderMode(false, false)
                    controller.onPreviewBitmapTaken(
                        captureBitmapForLayout(
                            frameTexture,
                            cameraHeight,
                            cameraWidth,
                            controller.cameraModel.deviceOrientation,
                            SettingPreference.getInstance().isMirrorMode(),
                            shouldDrawOverlayOnCapture()
                        )
                    )
                    controller.cameraModel.capturePreviewFrame = false
                    return
                }
                GLHelper.checkGlError("preview")
                renderTime.start()
                val frameTexture = kuruRenderer().drawCameraFrame(texture, renderWidth(), renderHeight())
                renderTime.stop()
                controller.cameraModel.renderTime = renderTime.averageTime.toFloat()
                val faceNum = kuruRenderer().detectionCtrl.viewModel.humanModel.faceNum.value as Int?
                controller.cameraModel.faceNum = faceNum ?: 0
                controller.cameraModel.existMale = kuruRenderer().detectionCtrl.viewModel.humanModel.maleFaceCount > 0
                // The counter is read, then decremented. Frames with a positive old value run
                // detection and the engine draw but present nothing.
                val remainingSkips = skipFrameCount
                skipFrameCount = remainingSkips - 1
                if (remainingSkips > 0) {
                    StringBuilder().append("skipDrawForFaceDetection: ").append(skipFrameCount)
                } else {
                    clearBackground()
                    if (layoutPictureHelper.isActive()) {
                        val outputFilter = filterGroupHolder.outputFilter()
                        if (outputFilter != null) {
                            val blurFilter = filterGroupHolder.blurFilter()
                            if (blurFilter != null) {
                                layoutPictureHelper.drawPreview(
                                    outputFilter,
                                    kuruRenderer().bypassFilter,
                                    blurFilter,
                                    renderRect(),
                                    frameTexture,
                                    kuruRenderer().mGLCubeBuffer,
                                    kuruRenderer().mGLTextureBuffer
                                )
                            }
                        }
                    } else {
                        if (colorLightViewModel.isEnabled) {
                            // The border is 5 dp as a fraction of the render rectangle's shorter
                            // side. Example: 15 px on a 1080-wide rectangle gives about 0.0139.
                            val borderWidth = DensityUtils.dpToPx(5.0f).toFloat() / Math.min(renderRect().width(), renderRect().height())
                            val color = colorLightViewModel.getSelectedVector()
                            // The colour-light frame gets the scene ratio with a view ratio of 1
                            // for one to one, the real view ratio for FULL, and a plain border for
                            // the other ratios.
                            if (controller.getAspectRatio() == AspectRatioType.ONE_TO_ONE) {
                                val sceneRatio = sceneWidth().toFloat() / sceneHeight()
                                filterGroupHolder.drawWithColorLight(
                                    renderRect(),
                                    frameTexture,
                                    kuruRenderer().mGLCubeBuffer,
                                    kuruRenderer().mGLKuruTextureBuffer,
                                    sceneRatio,
                                    1.0f,
                                    borderWidth,
                                    color
                                )
                            } else if (controller.getAspectRatio() == AspectRatioType.FULL) {
                                val sceneRatio = sceneWidth().toFloat() / sceneHeight()
                                val viewRatio = viewWidth().toFloat() / viewHeight()
                                filterGroupHolder.drawWithColorLight(
                                    renderRect(),
                                    frameTexture,
                                    kuruRenderer().mGLCubeBuffer,
                                    kuruRenderer().mGLKuruTextureBuffer,
                                    sceneRatio,
                                    viewRatio,
                                    borderWidth,
                                    color
                                )
                            } else {
                                filterGroupHolder.drawWithBorder(
                                    renderRect(),
                                    frameTexture,
                                    kuruRenderer().mGLCubeBuffer,
                                    kuruRenderer().mGLKuruTextureBuffer,
                                    borderWidth,
                                    color
                                )
                            }
                        } else {
                            filterGroupHolder.drawToRect(renderRect(), frameTexture, kuruRenderer().mGLCubeBuffer, kuruRenderer().mGLKuruTextureBuffer)
                        }
                    }
                    if (windowSurface() != null) {
                        windowSurface()!!.swapBuffers()
                    }
                    // The presented frame is also handed to renderHelper with the swapped camera
                    // size and the current overlay setting.
                    renderHelper?.drawFrame(
                        frameTexture,
                        Size(cameraHeight, cameraWidth),
                        windowSurface(),
                        filterGroupHolder.outputFilter()!!,
                        viewWidth(),
                        viewHeight(),
                        qualityViewModel.qualityMode().isHighQualityMode || qualityViewModel.qualityMode().isIPhoneMode() || aiSkinViewModel.isAiSkinEnabled(),
                        filterGroupHolder.overlayFilter(),
                        shouldDrawOverlay()
                    )
                }
                // Runs after both the skipped and the presented paths, so engine after-effects,
                // the capture surface and the frame notifications keep pace with every latched
                // frame.
                kuruRenderer().runAfterEffectQueue()
                handleOverlay(frameTexture, filterGroupHolder.outputFilter())
                onFrameDrawn()
                notifyFirstFrame()
                notifyImageHidden()
                val level = DeviceTier.getDeviceLevel()
                // Sleeps as needed to hold the device's video fps while recording, or 24 fps
                // otherwise.
                frameRateLimiter.throttle(if (controller.cameraModel.isVideoRecording.value!!) level.videoFps else 24)
                setRedrawRequested(false)
                GLHelper.checkGlError("drawFrameSafely(end)")
            }
            return
        }
    }

    /**
     * Returns the output size and a new direct coordinate buffer for a capture orientation. 90 and
     * 270 swap the sides. 180 and any other value keep them, with 180 rotating the coordinates and
     * other values leaving them unrotated. A mirrored camera that must not be saved mirrored gets
     * a horizontal flip.
     */
    private fun rotatedSizeAndCoords(width: Int, height: Int, orientation: Int, saveMirrored: Boolean): Pair<Size, FloatBuffer> {
        var outWidth = width
        var outHeight = height
        var coords = TextureRotation.NO_ROTATION.clone()
        when (orientation) {
            90 -> {
                coords = if (mirrored && !SettingPreference.getInstance().isMirrorMode()) {
                    TextureRotation.ROTATION_90
                } else {
                    TextureRotation.ROTATION_270
                }
                outWidth = height
                outHeight = width
            }
            180 -> coords = TextureRotation.ROTATION_180
            270 -> {
                coords = if (mirrored && !SettingPreference.getInstance().isMirrorMode()) TextureRotation.ROTATION_270 else TextureRotation.ROTATION_90
                outWidth = height
                outHeight = width
            }
        }
        if (mirrored && !saveMirrored) {
            coords = TextureRotation.flipHorizontal(coords)
        }
        val buffer = ByteBuffer.allocateDirect(coords.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        (buffer.put(coords) as Buffer).position(0)
        return Pair(Size(outWidth, outHeight), buffer)
    }

    fun getFaceCount(): Int {
        // Reads the engine's current face count; any null along the chain gives 0.
        val faceNum = kuruRenderer().detectionCtrl?.viewModel?.humanModel?.faceNum?.value as Int?
        return faceNum ?: 0
    }

    /**
     * Resizes the preview filters to the current scene size; updateCameraSize calls it after
     * resizing the scene.
     */
    fun updateFilterSize() {
        filterGroupHolder.updateSize(sceneWidth(), sceneHeight())
    }

    fun isMirroredSetting(): Boolean = mirrored

    fun updateLayoutRect() {
        // Sends the layout rectangle derived from the current renderRect to the engine listener,
        // so renderRect must already be up to date.
        kuruRenderer().kuruEngineWrapperListener?.updateLayoutModeRect(layoutPictureHelper.layoutRect(renderRect()))
    }

    fun getPreviewRect(): Rect = previewRect

    fun setTextureTimeStamp(timestamp: Long) {
        kuruRenderer().detectionCtrl.viewModel.textureTimeStamp = timestamp
    }

    /**
     * Recomputes renderRect, where the preview is drawn in the view; a null aspect ratio counts as
     * three by four. Colour-light mode uses a fixed frame. Nine by sixteen and FULL may extend the
     * rectangle past the view edges; other ratios fill the view.
     */
    fun updateCropRect(isTouch: Boolean) {
        var aspectRatio = controller.getAspectRatio()
        if (aspectRatio == null) aspectRatio = AspectRatioType.THREE_TO_FOUR
        // The colour-light frame is centred horizontally and sits bottomInset pixels above the
        // view's bottom edge.
        if (colorLightViewModel.isEnabled) {
            val metrics = computeLayoutMargins(aspectRatio)
            val frameWidth = metrics.first
            val frameHeight = metrics.second
            val bottomInset = metrics.third
            val top = viewHeight() - bottomInset - frameHeight
            val left = (viewWidth() - frameWidth) / 2
            renderRect().set(left, top, frameWidth + left, frameHeight + top)
            return
        }
        renderRect().set(0, 0, viewWidth(), viewHeight())
        if (aspectRatio != AspectRatioType.NINE_TO_SIXTEEN && aspectRatio != AspectRatioType.FULL) {
            renderRect().set(0, 0, viewWidth(), viewHeight())
            return
        }
        // The view is narrower than the ratio. Unless isTouch is set for nine by sixteen, the
        // rectangle is widened to the ratio and centred, with a negative left edge.
        if (viewWidth().toFloat() / viewHeight() < aspectRatio.cameraWidthRatio.toFloat() / aspectRatio.cameraHeightRatio) {
            if (isTouch && aspectRatio != AspectRatioType.FULL) {
                renderRect().set(0, 0, viewWidth(), viewHeight())
                return
            }
            val expectedWidth = (viewHeight() * aspectRatio.cameraWidthRatio / aspectRatio.cameraHeightRatio).toFloat()
            renderRect().left = (-(Math.abs(expectedWidth - viewWidth()) / 2)).toInt()
            renderRect().right = (renderRect().left + expectedWidth).toInt()
            return
        }
        val expectedHeight = (viewWidth() * aspectRatio.cameraHeightRatio / aspectRatio.cameraWidthRatio).toFloat()
        val expectedWidth = (viewHeight() * aspectRatio.cameraWidthRatio / aspectRatio.cameraHeightRatio).toFloat()
        // Wide screens keep the full height and centre a narrower rectangle. Other screens grow
        // the height to the ratio and centre it vertically, with a negative top edge.
        if (deviceInfo.isWideScreen(context)) {
            renderRect().top = 0
            renderRect().bottom = viewHeight()
            renderRect().left = ((viewWidth() - expectedWidth) / 2).toInt()
            renderRect().right = (renderRect().left + expectedWidth).toInt()
            return
        }
        renderRect().top = (-(Math.abs(expectedHeight - viewHeight()) / 2)).toInt()
        renderRect().bottom = (renderRect().top + expectedHeight).toInt()
    }

    fun getHighResSubject(): BehaviorSubject<Boolean> = highResSubject

    override fun clearInitialized() {
        // Returns early when filters were never initialised, so calls from both onPause and
        // release free the frame buffer and filter groups once.
        if (!isFiltersInitialized()) return
        super.clearInitialized()
        frameBuffer()!!.release()
        filterGroupHolder.release()
        layoutPictureHelper.release()
    }

    fun isTouchInsideRect(event: MotionEvent): Boolean {
        val x = event.x
        // The touch y is flipped to count from the view's bottom before the inclusive comparison
        // with renderRect.
        val y = viewHeight() - event.y
        val left = renderRect().left.toFloat()
        val top = renderRect().top.toFloat()
        val right = renderRect().right.toFloat()
        val bottom = renderRect().bottom.toFloat()
        return x >= left && x <= right && y >= top && y <= bottom
    }

    override val engineMode: Mode get() = Mode.Camera
    /**
     * The base renderer treats the mirrored flag as the front-camera flag.
     */
    override val isFrontCamera: Boolean get() = mirrored
    override val isMirrored: Boolean get() = mirrored
    override fun renderFrame() = onDrawFrame()
    override fun initDefaultBeautyParam(initParams: EditRenderView.InitParams?) = refreshFaceBeauty()

    fun captureLayoutResult() {
        // Does nothing while paused. Otherwise, on the GL thread, it reads the layout result
        // buffer's last texture with orientation 0 and saveMirrored true. If there is no result
        // buffer, the controller is not called.
        if (isPaused()) return
        queueEvent {
            val frameBuffer = layoutPictureHelper.resultFrameBuffer()
            if (frameBuffer != null) {
                controller.onPreviewBitmapTaken(
                    captureBitmap(frameBuffer.lastTextureId(), frameBuffer.lastWidth(), frameBuffer.lastHeight(), 0, true, shouldDrawOverlay())
                )
            }
        }
    }

    fun setMute(mute: Boolean) {
        if (isPaused()) return
        queueEvent {
            // The mute flag is written into the engine's device config, which is then re-applied
            // so the engine sees it.
            kuruRenderer().kuruEngineWrapper.deviceConfig.mute = mute
            KuruEngineWrapper.setDeviceConfig(kuruRenderer().kuruEngineWrapper.deviceConfig)
        }
    }

    fun distinctFaceNumChanges(): Observable<Int> = kuruRenderer().detectionCtrl.viewModel.humanModel.distinctFaceNum

    fun resetPreviewState() {
        // After this, drawing waits for both a new camera size and new preview data.
        previewFrameReceived = false
        cameraSizeReady = false
    }

    override fun clearSticker(runnable: Runnable?) {
        // The capture-by-script flag is reset before the caller's runnable runs.
        super.clearSticker(Runnable {
            controller.setCaptureByScript(false)
            runnable?.run()
        })
    }

    /**
     * Every preview frame requests a render. In live preview mode the bytes are copied into
     * previewBuffer, and the engine's queued resetEngine reads that copy, not data. The same
     * buffer is reused for the next frame of equal length.
     */
    fun onPreviewFrame2(data: ByteArray) {
        requestRender()
        if (!imageModeSubject.value!!) {
            val buffer = previewBuffer
            if (buffer == null) {
                previewBuffer = ByteArray(data.size)
            } else if (buffer.size != data.size) {
                previewBuffer = ByteArray(data.size)
            }
            previewBuffer?.let { copy ->
                System.arraycopy(data, 0, copy, 0, data.size)
                kuruRenderer().onPreviewFrame { resetEngine(copy) }
            }
        }
        // Set even in image mode, so the preview branch can draw as soon as image mode ends.
        previewFrameReceived = true
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        // The render rectangle is recomputed before the layout rectangle and the listener call,
        // because both read renderRect.
        super.onSurfaceChanged(width, height)
        updateCropRect(aiSkinFlag)
        updateLayoutRect()
        notifyRenderRect()
    }

    fun initSensor() {
        kuruRenderer().kuruEngineWrapper?.initSensor()
    }

    /**
     * Every subscription here is owned by controller.disposables, so they live as long as the
     * controller's disposables and need setController first.
     */
    fun bindViewModels() {
        // Any change of image mode or pause state requests a redraw on the GL thread.
        controller.disposables.add(
            Observable.merge(imageModeSubject.distinctUntilChanged(), pauseSubject().distinctUntilChanged())
                .subscribe { _: Boolean -> queueEvent { setRedrawRequested(true) } }
        )

        // Entering image mode turns rendering on. Leaving it while not paused resets the engine on
        // the GL thread and turns rendering off.
        controller.disposables.add(
            imageModeSubject.distinctUntilChanged()
                .subscribe { imageMode: Boolean ->
                    if (imageMode) {
                        setRendering(true)
                    } else if (!isPaused()) {
                        queueEvent { kuruRenderer().kuruEngineWrapper?.resetEx() }
                        setRendering(false)
                    }
                }
        )

        // Pause state is the inverse of the controller's resumed state, and it is forwarded only
        // while a camera session is active.
        controller.disposables.add(
            controller.observeResumed().map { resumed: Boolean -> !resumed }.distinctUntilChanged()
                .filter { _: Boolean -> controller.isSessionActive() }
                .subscribe { state: Boolean -> pauseSubject().onNext(state) }
        )

        val foldStateViewModel = ViewModelProvider(context as FragmentActivity).get(FoldStateViewModel::class.java)
        controller.disposables.add(
            foldStateViewModel.getTableModeObservable()
                .distinctUntilChanged()
                .subscribe { folded: Boolean -> aiSkinFlag = folded }
        )

        // Picks the engine's camera submode before the next draw. Image mode uses DEFAULT.
        // Otherwise AI_SKIN_CARE applies when AI skin is on and the whitelist reports isReady3,
        // HIGH_RESOLUTION applies in high-quality mode, and DEFAULT applies for the rest. AI skin
        // also reapplies the skin strength.
        controller.disposables.add(
            Observable.combineLatest(
                qualityViewModel.modeObservable.distinctUntilChanged(),
                aiSkinViewModel.aiSkinEnabledObservable.distinctUntilChanged(),
                imageModeSubject.distinctUntilChanged(),
                Function3 { qualityMode: QualityMode, aiSkin: Boolean, imageMode: Boolean ->
                    Triple(qualityMode, aiSkin, imageMode)
                }
            ).distinctUntilChanged()
                .subscribe { triple: Triple<QualityMode, Boolean, Boolean> ->
                    val (qualityMode, aiSkin, imageMode) = triple
                    if (imageMode) {
                        kuruRenderer().runOnBeforeDraw {
                            KuruEngine.CameraConfig.setCameraSubmode(KuruEngine.CameraConfig.CameraSubmode.DEFAULT)
                        }
                    } else {
                        kuruRenderer().runOnBeforeDraw {
                            KuruEngine.CameraConfig.setCameraSubmode(
                                if (aiSkin && aiSkinViewModel.getWhitelistRepository().whitelistState.value.isReady3) {
                                    KuruEngine.CameraConfig.CameraSubmode.AI_SKIN_CARE
                                } else if (qualityMode.isHighQualityMode) {
                                    KuruEngine.CameraConfig.CameraSubmode.HIGH_RESOLUTION
                                } else {
                                    KuruEngine.CameraConfig.CameraSubmode.DEFAULT
                                }
                            )
                            if (aiSkin) {
                                setSkinStrength(aiSkinViewModel.hdSkinModeState.value.toFloat())
                            }
                        }
                    }
                }
        )

        // After initialize, each change of the HD skin intensity is applied, but only while AI
        // skin is enabled.
        Observable.combineLatest(
            highResSubject.distinctUntilChanged().filter { it },
            aiSkinViewModel.hdSkinModeState.asObservable().distinctUntilChanged(),
            BiFunction { _: Boolean, hdSkinIntensity: Float -> hdSkinIntensity }
        ).subscribe { _: Float ->
            if (aiSkinViewModel.isAiSkinEnabled()) {
                setSkinStrength(aiSkinViewModel.hdSkinModeState.value.toFloat())
            }
        }.addTo(controller.disposables)

        // After initialize, the VIP state is passed to the engine before the next draw whenever it
        // changes.
        controller.disposables.add(
            Observable.combineLatest(
                highResSubject.distinctUntilChanged().filter { it },
                VipManager.getVipChanges().map { _: Boolean -> VipManager.isVip() }.distinctUntilChanged(),
                BiFunction { _: Boolean, isVip: Boolean -> isVip }
            ).distinctUntilChanged()
                .subscribe { activated: Boolean ->
                    kuruRenderer().runOnBeforeDraw { KuruEngine.SubscriptionConfig.setActivated(activated) }
                }
        )

        // Each shutter event notifies the engine on the GL thread.
        controller.disposables.add(
            controller.observeShutter().subscribe { _: Unit ->
                queueEvent { kuruRenderer().postPhotoTakeToKuru() }
            }
        )

        // A colour change recomputes renderRect directly on the thread that delivers the event.
        controller.disposables.add(
            colorLightViewModel.selectedColorStream
                .distinctUntilChanged()
                .subscribe { _: BackgroundColorOption -> updateCropRect(aiSkinFlag) }
        )

        controller.disposables.add(
            colorLightViewModel.enabledStream
                .distinctUntilChanged()
                .subscribe { _: Boolean -> updateCropRect(aiSkinFlag) }
        )
    }

    /**
     * Queues a recording frame with texture id 0. It is skipped when the output filter is not yet
     * created.
     */
    fun drawRecordingFrame() {
        queueEvent {
            if (filterGroupHolder.outputFilter() != null) {
                renderHelper?.drawFrame(
                    0,
                    Size(cameraHeight, cameraWidth),
                    windowSurface(),
                    filterGroupHolder.outputFilter()!!,
                    viewWidth(),
                    viewHeight(),
                    qualityViewModel.qualityMode().isHighQualityMode || qualityViewModel.qualityMode().isIPhoneMode() || aiSkinViewModel.isAiSkinEnabled(),
                    filterGroupHolder.overlayFilter(),
                    shouldDrawOverlay()
                )
            }
        }
    }

    fun notifyRenderRect() {
        renderCallback?.onViewportChanged(renderRect())
    }

    /**
     * Sets the scene size, render size and engine buffers. It returns false when the surface is
     * not ready, or when nothing would change and force is false; otherwise it returns true, even
     * if a RuntimeException was caught and printed. An explicit size is capped by the
     * quality-dependent maximum.
     */
    fun updateSceneSize(size: Size?, force: Boolean, useHighWidth: Boolean): Boolean {
        if (!isSurfaceReady()) {
            return false
        }
        var scale = 1.0f
        try {
            val width: Int
            val height: Int
            if (size != null) {
                val limited = limitSizeOf(
                    size,
                    if (!qualityViewModel.qualityMode().isHighQualityMode && !qualityViewModel.qualityMode().isIPhoneMode() && !aiSkinViewModel.isAiSkinEnabled()) {
                        DeviceLevel.findByCode(DeviceTier.getDeviceLevel().code).maxHighResolutionForNormal
                    } else {
                        DeviceLevel.findByCode(DeviceTier.getDeviceLevel().code).maxHighResolution
                    }
                )
                width = limited.width
                height = limited.height
            } else {
                // Without a size, the swapped camera size is scaled against the view width.
                // Example: camera height 1080 on a 1080 view gives scale 1 and a 1080x1920 scene.
                // Camera 320x240 on a 640 view gives a ratio of 0.375 and scale 0.575, which
                // yields 417x557.
                width = cameraHeight
                height = cameraWidth
                val viewWidth = viewWidth()
                viewHeight()
                val ratio = width.toFloat() / viewWidth
                if (ratio < 1.0f) {
                    if (ratio < 0.8 && viewWidth() <= 640) {
                        scale = Math.min(ratio + 0.2f, 0.8f)
                    }
                } else {
                    scale = ratio
                }
            }
            val newSceneWidth = (width / scale).roundToInt()
            val newSceneHeight = (height / scale).roundToInt()
            val newRenderWidth = computeRenderWidth(useHighWidth, newSceneWidth)
            if (!force && sceneWidth() == newSceneWidth && sceneHeight() == newSceneHeight && newRenderWidth == renderWidth()) {
                return false
            }
            // The frame buffer and filter sizes change only with the scene size. A
            // render-width-only change skips that work.
            if (sceneWidth() != newSceneWidth || sceneHeight() != newSceneHeight) {
                frameBuffer()!!.resize(newSceneWidth, newSceneHeight)
                filterGroupHolder.onSceneSizeChanged(newSceneWidth, newSceneHeight)
            }
            setSceneWidth(newSceneWidth)
            setSceneHeight(newSceneHeight)
            setRenderWidth(newRenderWidth)
            // The render height keeps the scene aspect. Example: scene 1080x1440 with render width
            // 720 gives 960.
            setRenderHeight(renderWidth() * sceneHeight() / sceneWidth())
            kuruRenderer().kuruEngineWrapper.cameraConfig.aspectRatio =
                AspectRatioType.getByAspectRatioType(controller.getAspectRatio()).ordinal
            kuruRenderer().reallocFiltersFrameBufferSize(renderWidth(), renderHeight())
            kuruRenderer().clearbufferCache()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        return true
    }

    fun setOverlay(flag: Boolean) {
        // Queued so that showOverlay is only written on the GL thread that reads it.
        queueEvent { showOverlay = flag }
    }

    override fun onSurfaceInitialized() {
        // Keeps the helper created with the renderer, which may already hold the controller and
        // recorder, and creates fresh textures for the new surface.
        renderHelper = renderHelper ?: VideoRenderHelper()
        bitmapFrame = ImageTexture()
        previewFrameFilter = CameraTextureSource()
        highResFrameFilter = ImageTexture()
    }

    /**
     * The listener is not used; the controller's face-shape, face-beauty and advanced-beauty view
     * models are refreshed.
     */
    fun refreshFaceBeauty(listener: EditRenderView.EditRenderListener? = null) {
        controller.faceShapeViewModel.refresh()
        controller.getFaceBeautyViewModel().refresh()
        controller.getAdvancedBeautyViewModel().refresh()
    }

    fun resetKuruEngine() {
        queueEvent { kuruRenderer().kuruEngineWrapper?.resetEx() }
    }

    override fun setMirrored(flipped: Boolean) {
        // Repeating the current value does nothing; a change reaches the base renderer and the
        // recording helper.
        if (mirrored != flipped) {
            mirrored = flipped
            super.setMirrored(flipped)
            renderHelper?.setFrontCamera(flipped)
        }
    }

    fun resetFrameRateLimiter() {
        frameRateLimiter.reset()
    }

    fun clearLayoutPicture() {
        layoutPictureHelper.clear()
    }

    fun setPreviewFrameReceived(received: Boolean) {
        previewFrameReceived = received
    }

    fun setRenderListener(callback: CameraRenderView.Listener?) {
        renderCallback = callback
    }

    /**
     * Runs the whole capture on the GL thread. Any exception reports null to the callback. The
     * finally block frees the native YUV memory at yuvAddress when non-zero and puts the backed-up
     * face model back, on success and on failure.
     */
    fun applyHighResolutionEffect(highResolutionData: HighResolutionData, appliedFilter: BitmapCallback) {
        queueEvent {
            try {
                humanModelBackup = HumanModel(kuruRenderer().detectionCtrl.viewModel.humanModel.kuruEngineParams)
                highResFrameFilter!!.loadHighResolution(highResolutionData)
                applyCameraEffectInner(highResolutionData.faceBitmap, appliedFilter, highResolutionData)
                // The skip countdown is set only after a capture completes without throwing.
                skipFrameCount = 5
            } catch (e: Exception) {
                e.printStackTrace()
                appliedFilter.onResult(null)
            } finally {
                val pointer = highResolutionData.yuvAddress
                if (pointer != 0L) {
                    MemoryUtil.free(pointer)
                }
                if (humanModelBackup != null) {
                    kuruRenderer().detectionCtrl.viewModel.humanModel = humanModelBackup
                }
            }
        }
    }

    fun setCanRenderDistortion(canRender: Boolean) {
        kuruRenderer().kuruEngineWrapper.sceneRenderConfig.setCanRenderDistortion(canRender)
    }

    fun setController(controller: CameraTakeController) {
        this.controller = controller
        renderHelper?.setController(controller)
    }

    fun setSkinStrength(skinStrength: Float) {
        kuruRenderer().setGanSkinStrength(skinStrength)
    }

    fun isCameraRenderer(): Boolean = true

    fun applyImageEffect(bitmap: Bitmap, appliedFilter: BitmapCallback) {
        queueEvent {
            // Stops the still texture being drawn while the capture replaces the scene. Errors,
            // such as running out of memory, are caught as well and report null.
            imageModeFlag = false
            try {
                highResFrameFilter!!.load(bitmap, null)
                applyImageEffectInner(appliedFilter, bitmap, shouldDrawOverlay())
            } catch (e: Exception) {
                e.printStackTrace()
                appliedFilter.onResult(null)
            } catch (e: Error) {
                e.printStackTrace()
                appliedFilter.onResult(null)
            }
        }
    }

    fun setImageBitmap(bitmap: Bitmap, runnable: Runnable) {
        // Image mode switches at once on the caller's thread. The texture load and the runnable
        // follow on the GL thread, with the runnable running after the new bitmap is loaded.
        imageModeSubject.onNext(true)
        queueEvent {
            bitmapFrame?.release()
            bitmapFrame?.load(bitmap, null)
            lastBitmap = bitmap
            runnable.run()
            kuruRenderer().setImageInputSize(viewWidth(), viewHeight())
        }
    }

    fun isFromPicker(): Boolean = cameraActivityViewModel.runMode.isFromPicker()

    fun setImageModeFlag(flag: Boolean) {
        imageModeFlag = flag
    }

    override fun initFilters() {
        // Called from every onDrawFrame, so the guard makes it a no-op until clearInitialized
        // resets the state.
        if (isFiltersInitialized()) return
        super.initFilters()
        filterGroupHolder.init(frameBuffer()!!, kuruRenderer())
    }

    override fun setRenderPaused(paused: Boolean) {
        renderPaused = paused
        super.setRenderPaused(paused)
    }

    override fun onSurfaceCreated(surface: Surface) {
        // The camera texture source is released and re-created for the new surface before the
        // camera size is read and the first render is requested.
        super.onSurfaceCreated(surface)
        previewFrameFilter!!.release()
        previewFrameFilter!!.init(frameAvailableListener)
        updateCameraSize()
        kuruRenderer().updateDeviceConfig(false)
        checkGpuSpec()
        requestRender()
    }

    override fun setSticker(sticker: SodaSticker, cb: Runnable?) {
        super.setSticker(sticker, Runnable {
            controller.setCaptureByScript(sticker.downloadedSticker?.captureByScript ?: false)
            cb?.run()
        })
    }

    fun setSkipFrameCount(count: Int) {
        skipFrameCount = count
    }

    override fun onDestroy(onDone: (() -> Unit)?) {
        // Stops orientation updates before the GL-side release is posted.
        orientationDisposable?.dispose()
        release(onDone)
    }

    fun setSmartBlurValue(value: Float?) {
        queueEvent { kuruRenderer().setSmartBlurValue(value) }
    }

    override fun onFrameDrawn() {
        // Device-config and male-optimisation updates run only while rendering the camera; every
        // drawn frame emits one render event.
        if (isRendering()) {
            kuruRenderer().updateMaleOptimization()
            kuruRenderer().updateDeviceConfig(false)
        }
        super.onFrameDrawn()
        renderEvents.onNext(Unit)
    }

    /** One event per drawn frame (fed by onFrameDrawn). */
    private val renderEvents: io.reactivex.subjects.PublishSubject<Any> = io.reactivex.subjects.PublishSubject.create()

    /**
     * Exposes the per-frame events as Observable<Any?> without changing them.
     */
    fun getRenderEventObservable(): Observable<Any?> = renderEvents.map<Any?> { it }

    fun onResume() {
        // Rendering is switched off on the GL thread only outside image mode, so a still shown
        // before the pause stays in image mode after resume.
        setActive(true)
        observeOrientation()
        queueEvent(object : GlTask {
            override fun execute() {
                if (!imageModeSubject.value!!) {
                    setRendering(false)
                }
                setSuspended(false)
            }
        })
    }

    fun release(cb: Function0<Unit>?) {
        // Runs on the GL thread through the engine's safe runnable. It frees the engine, textures,
        // helper, filters and surfaces before releaseEgl, so GL objects are deleted while their
        // context still exists, and then invokes cb.
        val safeCallback = kuruRenderer().buildSafeRunnable {
            kuruRenderer().release()
            // kuruRenderer().release() also releases the effect renderers (filter, style, iPhone-mode and script sticker).
            bitmapFrame!!.release()
            highResFrameFilter!!.release()
            renderHelper!!.release()
            clearInitialized()
            releaseSurface()
            captureSurface()!!.release()
            releaseEgl()
            cb?.invoke()
        }
        postEvent(safeCallback)
    }

    fun clearBackground() {
        // Without colour light the background is black; with it, the selected colour. Both the
        // renderer's background and the GL clear colour are set before clearing.
        if (!colorLightViewModel.isEnabled) {
            setBackgroundColor(0.0f, 0.0f, 0.0f, 1.0f)
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        } else {
            val color = colorLightViewModel.getSelectedVector()
            setBackgroundColor(color.x, color.y, color.z, 1.0f)
            GLES20.glClearColor(color.x, color.y, color.z, 1.0f)
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
    }

    fun onDrawFrame() {
        // Draws only with a ready surface, with either image mode or a known camera size, and
        // while not paused unless a capture render is in progress. The engine wrapper must also be
        // initialised.
        if (isSurfaceReady() && (imageModeSubject.value == true || cameraSizeReady) && (!isPaused() || isCaptureRendering())) {
            val kuruWrapper = kuruRenderer().kuruEngineWrapper
            if (kuruWrapper != null && kuruWrapper.initialized()) {
                initFilters()
                kuruRenderer().kuruEngineWrapper?.lock()
                // The engine is locked around the frame. Any Throwable is printed and drops that
                // frame, and finally always unlocks and copies the engine statistics, or "" when
                // absent, to DebugModel.
                try {
                    drawFrameSafely()
                } catch (t: Throwable) {
                    t.printStackTrace()
                } finally {
                    kuruRenderer().kuruEngineWrapper?.unlock()
                    val engineStatistics = kuruRenderer().kuruEngineWrapper?.kuruEngine?.engineStatistics?.statistics
                    DebugModel.engineStatistics = engineStatistics ?: ""
                }
            }
        }
    }

    fun setVideoController(controller: VideoController) {
        renderHelper?.setVideoController(controller)
    }

    override fun initialize() {
        // Order matters: the camera texture source is re-created, the camera size read, and the
        // engine initialised before beauty refresh and the GPU check. highResSubject turns true
        // last, which starts the bindings that wait for it.
        previewFrameFilter!!.release()
        previewFrameFilter!!.init(frameAvailableListener)
        updateCameraSize()
        kuruRenderer().init(CameraParam.Mode.Camera, RenderInitParam.DEFAULT)
        refreshFaceBeauty()
        checkGpuSpec()
        captureSurface()!!.init()
        requestRender()
        highResSubject.onNext(true)
    }

    override fun setRendering(useCamera: Boolean) {
        // Turning camera rendering off resets the fps measurement so the next session starts
        // fresh.
        if (!useCamera) {
            fpsTime.clear()
        }
        super.setRendering(useCamera)
    }

    fun applyCameraTransform(sensorOrientation: Int, rotate180: Boolean) {
        // Builds the detection transform as an X mirror followed by a rotation about Z by the
        // sensor orientation. Without PBO and with rotate180, a second X mirror follows the
        // rotation.
        kuruRenderer().detectionCtrl.viewModel.camTransform.reset()
        kuruRenderer().detectionCtrl.viewModel.camTransform.postScale(-1f, 1f, 1f)
        kuruRenderer().detectionCtrl.viewModel.camTransform.postRotate(sensorOrientation.toFloat(), 0f, 0f, 1f)
        if (!RemoteSettingHelper.isPboSupported() && rotate180) {
            kuruRenderer().detectionCtrl.viewModel.camTransform.postScale(-1f, 1f, 1f)
        }
    }

    fun setAspectRatio(aspectRatio: AspectRatioType) {
        // Both the engine's config ordinal and the renderer's aspect type are updated together on
        // the GL thread.
        queueEvent {
            kuruRenderer().kuruEngineWrapper.cameraConfig.aspectRatio =
                AspectRatioType.getByAspectRatioType(aspectRatio).ordinal
            kuruRenderer().setAspectRatioType(aspectRatio)
        }
    }

    override fun changeSticker(sticker: SodaSticker, cb: Runnable?) {
        super.changeSticker(sticker, Runnable {
            controller.setCaptureByScript(sticker.downloadedSticker?.captureByScript ?: false)
            cb?.run()
        })
    }

    fun updateCameraSize() {
        // Works only when the camera session reports opened. The size is stored on the caller's
        // thread, and the engine input size, beauty refresh and PBO-only scene resize run on the
        // GL thread. Exceptions are printed and ignored.
        try {
            val cameraSession = controller.getCameraController()
            if (cameraSession != null && cameraSession.getState().getStatus().isOpened) {
                updateCameraInfo(cameraSession)
                val previewSize = controller.getCameraFeature()?.previewSize
                if (previewSize != null) {
                    setCameraSize(previewSize.width, previewSize.height)
                }
                queueEvent {
                    firstFrameNotified = false
                    val displayRotation = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
                    val cameraRotation = OrientationUtils.computeRotation(displayRotation, mirrored, controller.getCameraFeature()?.maxFaces ?: 0)
                    updateCameraInputSize(cameraRotation)
                    refreshFaceBeauty()
                    if (RemoteSettingHelper.isPboSupported()) {
                        updateSceneSize(null, true, false)
                        updateFilterSize()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Publishes the preview size to the engine listener and stores it. cameraSizeReady becomes
     * true only when both sides are non-zero, and this method never sets it back to false.
     */
    fun setCameraSize(width: Int, height: Int) {
        kuruRenderer().kuruEngineWrapperListener?.cameraPreviewSizeObservable
            ?.onNext(com.linecorp.kale.android.filter.oasis.filter.utils.Size(width, height))
        cameraHeight = height
        cameraWidth = width
        if (height != 0 && width != 0) {
            cameraSizeReady = true
        }
    }

    override fun onPause() {
        super.onPause()
        // The camera texture source is released at once. Engine stop, helper release and filter
        // teardown are queued, so the next onDrawFrame re-runs initFilters.
        previewFrameFilter!!.release()
        queueEvent {
            kuruRenderer().kuruEngineWrapper?.stop()
            renderHelper!!.release()
            clearInitialized()
        }
    }

    override fun setStyle2(
        maskLayer: StyleStickerModel?,
        lightOpacity: Float,
        colorTemperature: Float,
        saturation: Float,
        vibrance: Float,
        lightLevel: Float,
        cb: Runnable?
    ) {
        super.setStyle2(maskLayer, lightOpacity, colorTemperature, saturation, vibrance, lightLevel, Runnable {
            // The capture-by-script flag follows the mask layer's sticker and is false when any
            // part is absent.
            controller.setCaptureByScript(maskLayer?.getSticker()?.downloadedSticker?.captureByScript ?: false)
            cb?.run()
        })
    }

    fun updateLayoutModeValue() {
        // Refreshes the layout helper before recomputing the engine's layout rectangle from
        // renderRect.
        layoutPictureHelper.refresh()
        kuruRenderer().kuruEngineWrapperListener?.updateLayoutModeRect(layoutPictureHelper.layoutRect(renderRect()))
    }

    /**
     * Sets image mode from imageMode. Leaving image mode resets the camera input size for the
     * given rotation, skips five preview frames, releases the still texture and allows stills to
     * be drawn again.
     */
    fun setRecordingStarted(imageMode: Boolean, rotation: Int) {
        imageModeSubject.onNext(imageMode)
        requestRender()
        queueEvent {
            if (!imageMode) {
                val cameraRotation = OrientationUtils.computeRotation(rotation, mirrored, controller.getCameraFeature()?.maxFaces ?: 0)
                kuruRenderer().setCameraInputSize(cameraHeight, cameraWidth, cameraRotation, "updateImageMode")
                skipFrameCount = 5
                bitmapFrame!!.release()
                imageModeFlag = true
            }
        }
    }

    override fun onTouch(e: MotionEvent): Boolean {
        val x = e.x
        val y = e.y
        // In layout mode every touch goes to the base renderer. Otherwise only touches whose
        // rounded view coordinates fall inside renderRect do; e.y is used as given.
        if (layoutPictureHelper.isActive()) return super.onTouch(e)
        if (renderRect().contains((x + 0.5f).toInt(), (y + 0.5f).toInt())) {
            return super.onTouch(e)
        }
        return false
    }

    /** The colour-light preview frame for ratio: its width, height and top in the view, as updateCropRect places it. */
    fun getPreviewArea(ratio: AspectRatioType): Triple<Int, Int, Int> {
        // Uses the same margins as updateCropRect's colour-light branch, so both place the frame
        // identically.
        val (frameWidth, frameHeight, bottomInset) = computeLayoutMargins(ratio)
        return Triple(frameWidth, frameHeight, viewHeight() - bottomInset - frameHeight)
    }

    fun computeLayoutMargins(aspectRatio: AspectRatioType): Triple<Int, Int, Int> {
        // Frame width is twice the half width in pixels. Frame height is that width divided by the
        // aspect value and truncated. Example: a half width of 540 px with three by four gives
        // 1080x1440. bottomInset is the bottom offset minus the device's extra offset for the
        // current table-mode flag and ratio.
        val halfWidth = DensityUtils.dpToPx(colorLightViewModel.halfFrameWidth())
        val bottomOffset = DensityUtils.dpToPx(colorLightViewModel.bottomOffset())
        val aspectValue: Float = when (aspectRatio) {
            AspectRatioType.ONE_TO_ONE -> 1.0f
            AspectRatioType.NINE_TO_SIXTEEN -> 0.5625f
            AspectRatioType.FULL -> viewWidth().toFloat() / viewHeight()
            AspectRatioType.THREE_TO_FOUR -> 0.75f
        }
        val frameWidth = halfWidth * 2
        val offset = bottomOffset.toFloat()
        val frameHeight = (offset + (frameWidth / aspectValue - offset)).toInt()
        val bottomInset = bottomOffset - deviceInfo.getBottomExtraOffset(aiSkinFlag, aspectRatio)
        return Triple(frameWidth, frameHeight, bottomInset)
    }

    /**
     * Sets previewRect for a still image of the given size; a null aspect ratio counts as three by
     * four. Portrait images use the nine by sixteen rectangle logic, with fitFull in place of
     * isTouch, or fit into the view or renderRect for one to one. Other images are fitted into
     * renderRect or the view.
     */
    fun updateImageRect(imageWidth: Int, imageHeight: Int, rotation: Int, fitFull: Boolean) {
        var type = controller.getAspectRatio()
        if (type == null) type = AspectRatioType.THREE_TO_FOUR
        if (imageWidth < imageHeight) {
            if (type == AspectRatioType.NINE_TO_SIXTEEN) {
                previewRect.set(0, 0, viewWidth(), viewHeight())
                if (viewWidth().toFloat() / viewHeight() < type.cameraWidthRatio.toFloat() / type.cameraHeightRatio) {
                    if (!fitFull) {
                        val expectedWidth = (viewHeight() * type.cameraWidthRatio / type.cameraHeightRatio).toFloat()
                        previewRect.left = (-(Math.abs(expectedWidth - viewWidth()) / 2)).toInt()
                        previewRect.right = (previewRect.left + expectedWidth).toInt()
                        return
                    }
                    previewRect.set(0, 0, viewWidth(), viewHeight())
                    return
                }
                val expectedHeight = (viewWidth() * type.cameraHeightRatio / type.cameraWidthRatio).toFloat()
                val expectedWidth = (viewHeight() * type.cameraWidthRatio / type.cameraHeightRatio).toFloat()
                if (deviceInfo.isWideScreen(context)) {
                    previewRect.top = 0
                    previewRect.bottom = viewHeight()
                    previewRect.left = ((viewWidth() - expectedWidth) / 2).toInt()
                    previewRect.right = (previewRect.left + expectedWidth).toInt()
                    return
                }
                previewRect.top = (-(Math.abs(expectedHeight - viewHeight()) / 2)).toInt()
                previewRect.bottom = (previewRect.top + expectedHeight).toInt()
                return
            }
            val oneToOne = AspectRatioType.ONE_TO_ONE
            if (type == oneToOne && colorLightViewModel.isEnabled) {
                previewRect.set(DensityUtils.fitRect(imageWidth, imageHeight, Rect(0, 0, viewWidth(), viewHeight())))
                return
            }
            if (oneToOne == type) {
                previewRect.set(DensityUtils.fitRect(imageWidth, imageHeight, renderRect()))
                return
            }
            previewRect.set(0, 0, viewWidth(), viewHeight())
            return
        }
        if (colorLightViewModel.isEnabled) {
            previewRect.set(DensityUtils.fitRect(imageWidth, imageHeight, Rect(0, 0, viewWidth(), viewHeight())))
            return
        }
        // For FULL, a renderRect that starts left of the view is clipped to x=0 by moving its
        // right edge in by the same amount. Example: (-120,0,1200,2400) becomes (0,0,1080,2400)
        // before fitting.
        if (type == AspectRatioType.FULL) {
            val rect = Rect()
            rect.set(renderRect())
            val left = rect.left
            if (left < 0) {
                rect.right += left
                rect.left = 0
            }
            previewRect.set(DensityUtils.fitRect(imageWidth, imageHeight, rect))
            return
        }
        previewRect.set(DensityUtils.fitRect(imageWidth, imageHeight, renderRect()))
    }

    companion object
}
