/*
 * Abstract base for a camera controller: subclasses supply opening, closing, preview, zoom and
 * focus, while this class keeps the status holder, capabilities, aspect ratio and retry handling
 * for failed opens. Camera work runs on one HandlerThread shared by all instances through the
 * companion handler, and runOnCameraThread routes calls there. retryOpenCamera schedules a
 * main-looper message that, while the window is active, posts openCamera back to the camera thread
 * with the id saved by changeCamera. changeCamera must run before any retry fires, because
 * lastRequestedCameraId is lateinit and set only there.
 */
package com.fendezo.common.camerakit.hardware

import android.app.Activity
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import android.util.Size
import com.fendezo.common.camerakit.hardware.model.FlashMode
import com.fendezo.common.camerakit.hardware.model.FocusStatus
import com.fendezo.common.camerakit.hardware.model.SpecialSceneMode
import com.fendezo.common.camerakit.model.CameraAspectRatio
import com.fendezo.common.camerakit.model.CameraChangeAction
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.CameraCapabilities
import unnamed.CameraDeviceParams
import unnamed.CameraIdSelector
import unnamed.CameraIdStore
import unnamed.CameraListener
import unnamed.CameraStatusHolder
import unnamed.KeyedObjectStore
import unnamed.PreferenceStore2
import unnamed.ResponseListener

/**
 * 카메라 장비를 다룬다.
 * 카메라 열고 닫기, 미리보기 시작, 중지 및 해제 등
 */

@Suppress("UNUSED")
abstract class HardwareCamera(
    owner: Activity,
    @JvmField protected val deviceParams: CameraDeviceParams,
    @JvmField protected val debugParams: KeyedObjectStore
) {
    enum class CameraStatus {
        CLOSED, OPENING, OPENED, OPENED_AND_PREVIEW, CLOSING;

        /**
         * True in both opened states, so a camera that is already previewing still counts as
         * opened.
         */
        val isOpened: Boolean
            get() = this == OPENED || this == OPENED_AND_PREVIEW

        val isReadyToPreview: Boolean
            get() = this == OPENED_AND_PREVIEW
    }

    protected val activity: Activity = owner

    /**
     * Consecutive failed opens; cleared by resetCameraState and after the final failed attempt.
     */
    private var retryCount = 0
    var focusCallback: ResponseListener? = null
    @JvmField protected val cameraSelector: CameraIdSelector = CameraIdSelector(deviceParams)
    @JvmField protected val cameraStatusHolder = CameraStatusHolder()
    var cameraParameters = CameraCapabilities(deviceParams, debugParams)
    @JvmField protected var previewTexture: SurfaceTexture? = null

    var windowFocusProvider: CameraListener? = null

    var orientationHelper: PreferenceStore2 = CameraIdStore(activity)

    @JvmField protected var aspectRatio =
        CameraAspectRatio.THREE_TO_FOUR
    private var previewStarted = false
    /**
     * Set when setAspectRatio changes the ratio values and cleared by the next changeCamera, which
     * then reopens the camera even for a DEFAULT action.
     */
    private var aspectChanged = false
    /**
     * Saved by changeCamera and reused by the retry message; reading it before the first
     * changeCamera throws because it is lateinit.
     */
    private lateinit var lastRequestedCameraId: String

    protected open fun retryOpenCamera() {
        // Removing any pending retry first keeps at most one retry message queued, so several
        // errors within a second do not stack up.
        mainHandler.removeMessages(MSG_RETRY_OPEN_CAMERA)
        // The comparison uses the value before the increment: calls seeing 0 through 4 schedule
        // five retries one second apart, and the sixth call sees 5, leaves retryCount at 6 and
        // reports "retryCnt 6".
        if (retryCount++ < 5) {
            Log.w(TAG, "onCameraOpenError retryCount : $retryCount")
            mainHandler.sendEmptyMessageDelayed(MSG_RETRY_OPEN_CAMERA, 1000)
        } else {
            val cameraId = currentCameraId
            if (cameraId != null) {
                focusCallback?.onCameraError(
                    Exception(
                        "onCameraOpenFailed retryCnt " + retryCount
                    ), cameraId
                )
            }
            // Cleared before the failure callback, so the next open attempt starts a fresh count
            // of five retries.
            retryCount = 0
            focusCallback?.onCameraOpenResult(false)
        }
    }

    private val mainHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_RETRY_OPEN_CAMERA -> {
                    // If the window is no longer active the retry is dropped without rescheduling
                    // and retryCount keeps its value.
                    if (!isWindowActive) {
                        Log.w(
                            TAG,
                            "onCameraOpenError: finished $activity"
                        )
                        return
                    }
                    // The open is posted to the camera thread, tagged with the retry action
                    // string, since this handler runs on the main looper.
                    handler.post { openCamera(lastRequestedCameraId, ACTION_RETRY_OPEN_CAMERA) }
                }
            }
        }
    }

    /**
     * 포커스 제공자가 있으면 그 값을, 없으면 Activity 의 상태로 창이 활성 상태인지 판단한다.
     */
    private val isWindowActive: Boolean
        get() {
            // A non-null provider decides alone; the activity checks apply only when none is set.
            val provider = windowFocusProvider
            if (provider != null) {
                return provider.hasWindowFocus()
            }
            return !activity.isFinishing && !activity.isDestroyed && activity.hasWindowFocus()
        }

    /**
     * 카메라 상태 값을 초기화하고 카메라 열기 성공을 알린다.
     */
    protected fun resetCameraState() {
        // Called after a successful open: resets jpeg quality to 0 and exposure bias to 0, clears
        // the retry counter, then reports success.
        cameraParameters.jpegQuality = 0
        cameraParameters.exposureBias = DEFAULT_CAMERA_EXPOSURE_BIAS
        retryCount = 0
        focusCallback?.onCameraOpenResult(true)
    }

    protected fun currentTimestamp(): String {
        // Uses the shared "HH:mm:ss.SSS" formatter, giving a wall-clock time such as 14:03:07.250
        // with no date.
        return formatter.format(Date(System.currentTimeMillis()))
    }

    abstract fun isCameraAvailable(cameraId: String): Boolean


    /**
     * HW 가 지원되는지를 반환한다.
     * @return true if device is supported
     */
    fun isDeviceSupported(checkHardware: Boolean): Boolean {
        return cameraSelector!!.hasMixedCameras(checkHardware)
    }

    /**
     * 자동 초점을 맞추기 위한 영역을 계산한다. 좌표는 상대값(0 < x, y < 1) 이다.
     */
    protected fun calculateFocusRect(
        viewWidth: Int,
        viewHeight: Int,
        zoomRatio: Float,
        point: Point,
        areaWidth: Int,
        areaHeight: Int
    ): RectF {
        // The focus box is the view size scaled by zoomRatio: a 100 by 80 view at 0.5 gives a 50
        // by 40 box.
        val focusSizeWidth = (viewWidth * zoomRatio).toInt()
        val focusSizeHeight = (viewHeight * zoomRatio).toInt()
        // Centers the box on the tap, then clamps it inside the area; with point.x 10 and a
        // 50-wide box the left edge is -15, raised to 0, and a 1000-wide area caps it at 950.
        val left =
            (point.x - focusSizeWidth / 2).coerceAtLeast(0).coerceAtMost(areaWidth - focusSizeWidth)
        val top = (point.y - focusSizeHeight / 2).coerceAtLeast(0)
            .coerceAtMost(areaHeight - focusSizeHeight)
        val matrix = Matrix()
        // Scaling by the area size turns pixels into 0 to 1 units, so a left of 0 and right of 50
        // in a 1000-wide area become 0 and 0.05.
        matrix.postScale(1f / areaWidth, 1f / areaHeight)
        // Rotates about the center by cameraParameters.maxFaces degrees, positive for the front
        // camera and negative for the back, and front cameras are then flipped vertically.
        matrix.postRotate(
            (cameraParameters.maxFaces * if (cameraStatusHolder.isFront) 1 else -1).toFloat(),
            .5f,
            .5f
        )
        if (cameraStatusHolder.isFront) {
            matrix.postScale(1f, -1f, .5f, .5f)
        }
        val rect = RectF(
            left.toFloat(),
            top.toFloat(),
            (left + focusSizeWidth).toFloat(),
            (top + focusSizeHeight).toFloat()
        )
        matrix.mapRect(rect)
        return rect
    }

    protected fun notifyFocusResult(result: Boolean) {
        // The listener runs before focusStatus is updated, so reading the status inside
        // onFocusDone still gives the previous value.
        focusCallback?.onFocusDone()
        if (result) {
            cameraStatusHolder.focusStatus = FocusStatus.FOCUS_SUCCESS
        } else {
            cameraStatusHolder.focusStatus = FocusStatus.FOCUS_FAILED
        }
    }

    fun changeCamera(cameraChangeAction: CameraChangeAction) {
        runOnCameraThread(Runnable {
            // Reopens when the action is not DEFAULT, the ratio changed, or the camera is neither
            // opened nor opening; a DEFAULT request while open or opening with the same ratio does
            // nothing.
            if (cameraChangeAction !== CameraChangeAction.DEFAULT || aspectChanged || !(cameraStatusHolder.cameraStatus.isOpened || cameraStatusHolder.cameraStatus === CameraStatus.OPENING)) {
                aspectChanged = false
                val cameraId = resolveCameraId(cameraChangeAction)
                lastRequestedCameraId = cameraId
                getCameraId()
                openCamera(cameraId, cameraChangeAction.toString())
            }
        })
    }

    protected abstract fun openCamera(cameraId: String, action: String)
    abstract fun startPreview()
    abstract fun stopPreview()
    abstract fun release()
    fun updateDisplayOrientation(activity: Activity) {
        val cameraInfo =
            cameraSelector!!.findCameraById(targetCameraId)
        if (cameraSelector.hasMixedCameras(cameraInfo.isFront)) {
            if (cameraInfo.isFront) {
                orientationHelper.setValue(
                    cameraSelector.frontCamera.cameraId,
                    true
                )
            } else {
                orientationHelper.setValue(
                    cameraSelector.backCamera.cameraId,
                    false
                )
            }
        }
    }

    abstract fun closeCamera()

    /**
     * Camera HandlerThread 에서 runnable 이 실행되도록 한다.
     */
    fun runOnCameraThread(runnable: Runnable) {
        // Runs inline when already on the camera thread, so such a call executes ahead of tasks
        // already queued there; other callers are queued in order.
        if (Thread.currentThread() === handler.looper.thread) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    fun setAspectRatio(value: CameraAspectRatio) {
        runOnCameraThread(Runnable {
            // Compares ratio values rather than enum constants, so only a real change of width or
            // height ratio marks a reopen.
            if (this@HardwareCamera.aspectRatio.getCameraHeightRatio() != value.getCameraHeightRatio() || this@HardwareCamera.aspectRatio.getCameraWidthRatio() != value.getCameraWidthRatio()) {
                // 비율이 바뀌면 다음 changeCamera 에서 카메라를 다시 연다.
                aspectChanged = true
            }
            this@HardwareCamera.aspectRatio = value
        })
    }

    protected fun setCameraStatus(cameraState: CameraStatus) {
        cameraStatusHolder.cameraStatus = cameraState
    }

    abstract fun setFlashMode(flashMode: FlashMode)
    abstract fun setPreviewTexture(previewTexture: SurfaceTexture?)
    open fun setSpecialSceneMode(mode: SpecialSceneMode, mirror: Boolean): Boolean {
        return false
    }

    protected fun updatePreviewTexture(surfaceTexture: SurfaceTexture?) {
        previewTexture = surfaceTexture
    }

    protected fun getPreviewTexture(): SurfaceTexture? {
        return previewTexture
    }

    protected fun setPreviewStarted(previewStarted: Boolean) {
        this.previewStarted = previewStarted
    }

    abstract fun applyZoom(
        fromGesture: Boolean,
        power: Float,
        prvArg: Boolean,
        displayRotation: Int
    ): Int

    fun runAutoFocus(point: Point, viewSize: Size, displayRotation: Int): Boolean {
        // Each guard returns false without focusing: not ready, neither manual focus nor metering
        // areas supported, or a focus already running; either supported feature alone is enough.
        if (!cameraStatusHolder.isReady) {
            Log.w(TAG, "runAutoFocus : it\'s not ready")
            return false
        }
        if (!cameraParameters!!.isManualFocusSupported && !cameraParameters!!.isMeteringAreaSupported) {
            Log.w(TAG, "runAutoFocus : it\'s not support autoFocus")
            return false
        }
        if (cameraStatusHolder.focusStatus === FocusStatus.FOCUSING) {
            Log.w(TAG, "runAutoFocus : focusStatus is FOCUSING")
            return false
        }
        startFocus(point, viewSize, displayRotation)
        // True only means startFocus was called; the outcome arrives later through
        // notifyFocusResult.
        return true
    }

    abstract fun cancelAutoFocus()

    @Throws(CameraAccessException::class)
    abstract fun openCameraDevice()
    protected abstract fun startFocus(point: Point, size: Size, displayRotation: Int)
    abstract fun setAutoExposureLock(enable: Boolean)
    val hasMultipleCameras: Boolean
        get() = getCameraCount() > 1

    abstract fun getCameraId(): String
    fun getAspectRatio(): CameraAspectRatio {
        return aspectRatio
    }

    protected abstract val currentCameraId: String?
    protected abstract fun getCameraCount(): Int
    protected abstract fun resolveCameraId(action: CameraChangeAction): String
    fun getCameraSelector(): CameraIdSelector? {
        return cameraSelector
    }

    fun getCameraStatusHolder(): CameraStatusHolder? {
        return cameraStatusHolder
    }

    protected fun getDebugParams(): KeyedObjectStore {
        return debugParams
    }

    protected val targetCameraId: String
        get() = orientationHelper.getValue(
            cameraSelector!!.getDefaultCamera(deviceParams!!.defaultIsBack!!)
                .cameraId
        )

    protected fun getDeviceParams(): CameraDeviceParams? {
        return deviceParams
    }

    companion object Holder {
        private const val DEFAULT_CAMERA_EXPOSURE_BIAS = 0f
        private const val TAG = "HardwareCamera"
        private const val MSG_RETRY_OPEN_CAMERA = 0
        private const val ACTION_RETRY_OPEN_CAMERA = " retryHandler"
        private val formatter by lazy(LazyThreadSafetyMode.PUBLICATION) { SimpleDateFormat("HH:mm:ss.SSS", Locale.US) }
        /**
         * Created on first access, which also starts the single CameraThread; every HardwareCamera
         * instance posts to this one looper.
         */
        val handler: Handler by lazy(LazyThreadSafetyMode.PUBLICATION) {
            cameraThread2.start()
            Handler(cameraThread2.looper)
        }

        private val cameraThread2 by lazy(LazyThreadSafetyMode.PUBLICATION) { HandlerThread("CameraThread", 1) }

    }
}
