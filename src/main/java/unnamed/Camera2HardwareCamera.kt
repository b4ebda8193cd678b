/*
 * Drives one camera2 device at a time: it opens a camera by id, builds a preview request on the
 * preview surface plus an optional YUV ImageReader, and keeps a repeating request running. Focus
 * taps, zoom, flash and still capture all change one shared request builder and then re-issue it.
 * Opening runs through openCamera, then onOpened, which sets up the api and the reader, then
 * cancelAutoFocus, which builds the request and session, then onConfigured, which starts the
 * repeating preview. Still capture is a state machine held in captureState and moved forward by
 * captureCallbackImpl's results until captureStillImage fires; its onCompleted then rebuilds the
 * preview request. Camera callbacks arrive on HardwareCamera.handler, many public calls are posted
 * through runOnCameraThread, and logBuffer gathers timestamped steps that go with error reports to
 * focusCallback.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.Image
import android.media.ImageReader
import android.os.SystemClock
import android.util.Log
import android.util.Size
import android.view.Surface
import com.fendezo.common.camerakit.device.ModelIdentifier
import com.fendezo.common.camerakit.hardware.HardwareCamera
import com.fendezo.common.camerakit.hardware.model.FlashMode
import com.fendezo.common.camerakit.hardware.model.FocusMode
import com.fendezo.common.camerakit.hardware.model.FocusStatus
import com.fendezo.common.camerakit.hardware.model.SpecialSceneMode
import com.fendezo.common.camerakit.model.CameraChangeAction
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.atan
import kotlin.math.min

/**
 * Subclass of HardwareCamera. It uses the base's cameraSelector, cameraStatusHolder,
 * cameraParameters, focusCallback, orientationHelper and runOnCameraThread, and fills
 * cameraParameters from the characteristics of whichever camera is being opened.
 */
class Camera2HardwareCamera(activity: Activity, deviceParams: CameraDeviceParams, debugParams: KeyedObjectStore) :
    HardwareCamera(activity, deviceParams, debugParams) {
    
    companion object {}

    /**
     * One builder shared by preview, focus, zoom and flash. Each setter changes it, and
     * updateRepeatingRequest rebuilds captureRequest from it. It stays null until
     * createPreviewRequest runs with both a device and a surface texture, and release sets it back
     * to null.
     */
    private var requestBuilder: CaptureRequestBuilderWrapper? = null
    /**
     * Still-capture stage read by captureCallbackImpl.handleResult. It is Preview outside a
     * capture. takePicture, triggerPrecapture and captureStillImage move it through the Waiting
     * states and PictureTaken, and onCompleted or onError of the still capture set it back to
     * Preview.
     */
    private var captureState: Choice =
        Choice.Preview
    /**
     * Wrapper that cameraApi builds around captureCallbackImpl in onConfigured. It is null until
     * the first session is configured, so captures sent earlier through it carry no callback.
     */
    private var captureCallback: CameraCaptureSession.CaptureCallback? = null

    /**
     * False while a tap-to-focus result is pending. handleAeState reports one result and sets it
     * back to true, so later frames in the same locked state do not report again.
     */
    private var focusReady = true
    private var captureSession: CameraCaptureSession? = null
    /**
     * Set when openCamera is called while an earlier open is still OPENING. onOpened then closes
     * the device it just received and calls retryOpenCamera instead of keeping it.
     */
    private var openRequested = false

    private var cameraDevice: CameraDevice? = null
    /**
     * Chosen once at construction. The other provider is used only when deviceParams asks for it
     * and needsCompatibilityApi is true; otherwise LegacyCameraApi is used.
     */
    private val cameraApi: CameraApi = if (deviceParams.shouldUseSamsungSdk && needsCompatibilityApi()) {
        SamsungCameraProvider(activity)
    } else {
        LegacyCameraApi()
    }

    private val cameraManager: CameraManager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    private var flashMode = FlashMode.OFF
    /**
     * Active array of the camera last passed to updateCameraCharacteristics, or an empty Rect when
     * the characteristics lack it. It is the full-frame base for the zoom crop on still captures
     * and on the preview request rebuilt after a capture.
     */
    private val activeArrayRect: Rect = Rect()
    private var imageReader: ImageReader? = null
    /**
     * Reused NV21 output sized at preview width*height*3/2; for example, 1920x1080 gives 3110400
     * bytes. The same array goes to every onPreviewFrame call and is overwritten by the next
     * frame.
     */
    private var yuvBuffer: ByteArray? = null
    /**
     * Timestamped trace of open and capture steps. setAutoExposureLock replaces it, onOpened
     * clears it through setLog(null), and the still-capture onError clears it after reporting.
     */
    private var logBuffer: String? = null
    private var captureRequest: CaptureRequest? = null
    /**
     * Last AF state seen in any capture result, overwritten on every result by handleResult and
     * read by takePicture. It becomes null when a result lacks the key.
     */
    private var afState: Int? = 0
    /**
     * Last AE state, kept the same way as afState. takePicture reads it to decide whether a
     * precapture must run before the still capture.
     */
    private var aeState: Int? = 0
    /**
     * Maximum digital zoom, or 0 when zoom is unsupported. getZoomCropRegion interpolates the crop
     * ratio between 1 and this value.
     */
    private var maxZoom = 0f
    /**
     * Face detect mode chosen by getFaceDetectMode. A nonzero value also switches the preview
     * request to scene-mode control in createPreviewRequest.
     */
    private var faceDetectMode = 0

    /**
     * Set when a passive scan has been reported as MOVING, so the next settled continuous-AF state
     * reports FOCUS_SUCCESS only once.
     */
    private var focusTriggered = false
    private var previewSurface: Surface? = null
    private var surfaceTexture: SurfaceTexture? = null

    /**
     * Armed for 10 s by setAutoExposureLock and removed when image bytes or a capture error
     * arrive. If it fires, it reports an error and a null picture, then aborts captures on the
     * session and ignores any failure there.
     */
    private val timeoutRunnable = Runnable {
        logBuffer += "${currentTimestamp()} Take Picture Timeout \n"
        focusCallback?.onCameraError(null, logBuffer)
        focusCallback?.onPreviewSave(null, 0)
        try {
            captureSession?.abortCaptures()
        } catch (e: Exception) {

        }
    }

    /**
     * Sets the camera id list before replacing cameraParameters with a fresh CameraCapabilities;
     * both come from characteristics read through cameraManager.
     */
    init {
        cameraSelector.setCameraIdList(getAvailableCameras())
        cameraParameters = CameraCapabilities(deviceParams, debugParams)
    }

    override fun getCameraCount(): Int = cameraManager.cameraIdList.size

    val log: String?
        get() = logBuffer

    val activeCameraId: String
        get() = cameraStatusHolder.cameraInfo().cameraId

    /**
     * Returns an API label rather than a device id. The label depends only on which cameraApi was
     * chosen at construction.
     */
    override fun getCameraId(): String = if (cameraApi is SamsungCameraProvider) "API2_SSSDK" else "API2"

    /**
     * Returns the same text as log, that is, the trace buffer.
     */
    override val currentCameraId: String?
        get() = logBuffer

    /**
     * True only when the camera's lens faces front, and callers use it as the front-facing test.
     * getCameraCharacteristics can throw for an unknown id, and this method does not catch that.
     */
    override fun isCameraAvailable(cameraId: String): Boolean {
        val characteristics = cameraManager.getCameraCharacteristics(cameraId)
        val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
        return facing == CameraCharacteristics.LENS_FACING_FRONT
    }

    /**
     * Drops the device reference and marks the camera CLOSED before the base retry runs, so a
     * following openCamera sees no live device and does not release again.
     */
    override fun retryOpenCamera() {
        cameraDevice = null
        setCameraStatus(CameraStatus.CLOSED)
        super.retryOpenCamera()
    }

    /**
     * Opens asynchronously, and results arrive on HardwareCamera.handler through the wrapped state
     * callback. A second call while OPENING only sets openRequested and returns. retryGuard is
     * shared by onError and the outer catch, so together they start at most one retry for each
     * call.
     */
    override fun openCamera(cameraId: String, reason: String) {
        logBuffer += "${currentTimestamp()} : open reason $reason id $cameraId\n"
        // A device that is already open is hidden from the renderer and released before the new
        // open starts.
        if (cameraDevice != null) {
            focusCallback?.onRenderHide()
            logBuffer += " request release:  thread is right ? ${Thread.currentThread() == HardwareCamera.handler.looper.thread}\n"
            release()
        }

        val retryGuard = AtomicBoolean(false)
        val id = cameraId
        try {
            if (cameraStatusHolder.currentStatus() == CameraStatus.OPENING) {
                openRequested = true
                return
            }
            setCameraStatus(CameraStatus.OPENING)

            // Keeps the requested id when several cameras exist or when the id is not
            // front-facing. A front-facing id on a device without multiple cameras falls back to
            // id "0".
            val targetCameraId: String = if (hasMultipleCameras || !isCameraAvailable(cameraId)) {
                id
            } else {
                Log.w("HardwareCamera", "can not switch camera")
                "0"
            }

            // Fills cameraParameters (sizes, zoom, flash, focus, face detection) from the target
            // before the device opens, so onOpened can configure the api with the chosen preview
            // and picture sizes.
            updateCameraCharacteristics(targetCameraId)

            val deviceTag = targetCameraId
            val callback = cameraApi.createStateCallback(object : CameraDevice.StateCallback() {
                // Always closes the disconnected device, but releases and retries only when it is
                // the current one; a device left over from an earlier open is just closed.
                override fun onDisconnected(device: CameraDevice) {
                    setLog(log + "${currentTimestamp()} : onDisconnected \n")
                    device.close()
                    if (device == cameraDevice) {
                        release()
                        retryOpenCamera()
                    }
                }

                override fun onOpened(device: CameraDevice) {
                    setLog(log + "${currentTimestamp()} : onOpened \n")
                    // A device that opens after the activity is destroyed or finishing is closed
                    // at once and the open is retried.
                    if (activity.isDestroyed || activity.isFinishing) {
                        Log.w("HardwareCamera", "camera was opened: finished $activity")
                        device.close()
                        setLog(log + " activity is finished \n")
                        retryOpenCamera()
                        return
                    }
                    if (openRequested) {
                        openRequested = false
                        device.close()
                        setLog(log + " haveOpenRequest \n")

                        retryOpenCamera()
                        return
                    }
                    // Order matters here. cameraDevice must be set before initImageReader and
                    // cancelAutoFocus, because createPreviewRequest and createPreviewSession do
                    // nothing while it is null. The reader must exist before the request is built
                    // so its surface is added to it.
                    cameraDevice = device
                    cameraStatusHolder.updateCameraInfo(cameraSelector.findCamera(device.id))
                    cameraApi.configureSession(device.id, device, HardwareCamera.handler, cameraParameters.previewSize, cameraParameters.pictureSize, previewSurface)
                    initImageReader()

                    setCameraStatus(CameraStatus.OPENED)

                    // Each newly opened device starts at zoom step 0.
                    cameraStatusHolder.updateZoomStep(0)
                    orientationHelper.setValue(deviceTag, isCameraAvailable(deviceTag))
                    // Preview starts here only when a texture already exists; otherwise
                    // setPreviewTexture starts it when the texture arrives. Any exception on the
                    // way releases the device and retries the open.
                    if (previewTexture != null && cameraDevice != null) {
                        try {
                            setLog(log + "${currentTimestamp()} : startPreview \n")
                            cancelAutoFocus()
                        } catch (e: Exception) {
                            setLog(log + "${currentTimestamp()} : startPreview fail : ${e.message}\n")
                            release()
                            retryOpenCamera()
                            return
                        }
                    }
                    resetCameraState()
                    // The trace is cleared once the open has fully succeeded.
                    setLog(null)
                }

                // Reports to focusCallback only when the error happens during a still capture; in
                // other states it only appends to the trace. The compareAndSet gives a single
                // retry even if the outer catch already fired.
                override fun onError(device: CameraDevice, errorCode: Int) {
                    if (captureState == Choice.PictureTaken) {
                        setLog(log + "${currentTimestamp()} : CameraOpenError while CameraState.PictureTaken cameraId: ${device.id} errorCode: $errorCode\n")
                        focusCallback?.onCameraError(null, log)
                    } else {
                        setLog(log + "${currentTimestamp()} : onError cameraId: ${device.id} errorCode: $errorCode\n")
                    }
                    if (retryGuard.compareAndSet(false, true)) {
                        device.close()
                        release()
                        retryOpenCamera()
                    }
                }
            }, HardwareCamera.handler)

            logBuffer += "${currentTimestamp()} : start Open \n"
            // openCamera can also throw synchronously, for example a CameraAccessException or
            // SecurityException, and the catch below handles that.
            cameraManager.openCamera(targetCameraId, callback, HardwareCamera.handler)
        } catch (e: Exception) {
            logBuffer += "${currentTimestamp()} : Exception : ${e.message}\n"
            if (retryGuard.compareAndSet(false, true)) {
                retryOpenCamera()
            }
        }
    }

    override fun closeCamera() {

    }

    /**
     * Writes raw AF mode 4 into the builder and re-issues the repeating request, only while
     * captureState is Preview. A pending AUTO-mode tap focus is cancelled first by
     * resetFocusTrigger.
     */
    override fun startPreview() {
        runOnCameraThread {
            if (requestBuilder != null && captureState == Choice.Preview) {
                resetFocusTrigger(requestBuilder!!)
                requestBuilder!!.set(CaptureRequest.CONTROL_AF_MODE, 4)
                updateRepeatingRequest()
            }
        }
    }

    /**
     * Same steps as startPreview but with AF mode 3 and without the Preview-state check. The
     * repeating request keeps running; only its AF mode changes.
     */
    override fun stopPreview() {
        runOnCameraThread {
            if (requestBuilder != null) {
                resetFocusTrigger(requestBuilder!!)
                requestBuilder!!.set(CaptureRequest.CONTROL_AF_MODE, 3)
                updateRepeatingRequest()
            }
        }
    }

    /**
     * Tears down the device, the api, the reader, the session and the surface, then clears the
     * requests so the next open rebuilds them. When delayed release is enabled and an open is in
     * flight, it reposts itself to the handler until the status leaves OPENING.
     */
    override fun release() {
        runOnCameraThread {
            if (deviceParams.useCamera2DelayedRelease && cameraStatusHolder.currentStatus() == CameraStatus.OPENING) {
                Log.w("HardwareCamera", "release() - CameraStatus is OPENING. will try again")
                HardwareCamera.handler.post { release() }

                return@runOnCameraThread
            }
            setCameraStatus(CameraStatus.CLOSING)
            logBuffer += "${currentTimestamp()} : camera close -s id ${cameraDevice?.id}\n"
            cameraDevice?.close()
            logBuffer += "${currentTimestamp()} : camera close -e \n"
            cameraDevice = null
            cameraApi.release()
            imageReader?.close()
            imageReader = null
            captureSession?.close()
            captureSession = null
            captureRequest = null
            requestBuilder = null
            previewSurface?.release()
            previewSurface = null
            cameraStatusHolder.updateFocusStatus(FocusStatus.INIT)
            setCameraStatus(CameraStatus.CLOSED)
        }
    }

    /**
     * Does nothing, not even storing the mode, while no request builder exists. Otherwise it
     * remembers the mode for later still and preview requests and applies it now.
     */
    override fun setFlashMode(flashMode: FlashMode) {
        runOnCameraThread {
            val builder = requestBuilder ?: return@runOnCameraThread
            this.flashMode = flashMode
            applyFlashMode(builder, flashMode)
        }
    }

    /**
     * A null texture only updates the base's texture and returns, keeping the old Surface. A new
     * texture replaces the Surface. With a device but no builder, preview starts directly; with an
     * existing builder, the camera is reopened so a new session is built around the new surface.
     */
    override fun setPreviewTexture(previewTexture: SurfaceTexture?) {
        runOnCameraThread {
            updatePreviewTexture(previewTexture)
            if (previewTexture == null) return@runOnCameraThread

            previewSurface?.release()
            previewSurface = Surface(previewTexture)
            surfaceTexture = previewTexture
            if (requestBuilder == null) {
                if (cameraDevice != null) {
                    cancelAutoFocus()
                }
            } else {
                openCamera(activeCameraId, " setPreviewTexture ")
            }
        }
    }

    /**
     * Posts the change and returns true at once, whether or not cameraApi accepts the mode. The
     * request is re-issued only when the api reports both a change and a ready builder.
     */
    override fun setSpecialSceneMode(mode: SpecialSceneMode, enable: Boolean): Boolean {
        runOnCameraThread {
            if (cameraApi.setSpecialSceneMode(mode, enable) && cameraApi.isRequestReady(requestBuilder)) {
                updateRepeatingRequest()
            }
        }
        return true
    }

    /**
     * Returns 0 when there is no device, no smooth zoom or a step count of 0. In preview mode it
     * returns the step change since the last call, stored in jpegQuality. Otherwise it turns the
     * drag distance into steps, carries the fractional remainder in exposureBias, clamps the new
     * step and applies it.
     */
    override fun applyZoom(isSave: Boolean, distance: Float, isPreview: Boolean, maxLimit: Int): Int {
        if (cameraDevice == null || !cameraParameters.isSmoothZoomSupported || cameraParameters.previewFormat <= 0) {
            return 0
        }

        if (isPreview) {
            val count = cameraStatusHolder.zoomStep()
            // For example, a stored 10 and a current step of 25 return 15 and store 25.
            val step = count - cameraParameters.jpegQuality
            cameraParameters.jpegQuality = count
            return step
        }

        // isSave starts a new gesture: the carried remainder is cleared and the current step
        // becomes the baseline.
        if (isSave) {
            cameraParameters.exposureBias = 0f
            cameraParameters.jpegQuality = cameraStatusHolder.zoomStep()
        }

        // Integer division gives pixels per step. For example, screen width 1080 and previewFormat
        // 100 give 10; a distance of 25 adds 2.5, so step becomes 2 and 0.5 carries into the next
        // call.
        val threshold = deviceParams.screenSize.width / cameraParameters.previewFormat
        cameraParameters.exposureBias = cameraParameters.exposureBias + distance / threshold
        val step = cameraParameters.exposureBias.toInt()
        cameraParameters.exposureBias = cameraParameters.exposureBias - step
        val next = cameraStatusHolder.zoomStep() + step
        // previewFormat is the upper bound. coerceAtLeast runs after min, so maxLimit is the lower
        // bound and wins when it exceeds previewFormat. For example, previewFormat 100, next 105
        // and maxLimit 0 give 100.
        val bounded = min(cameraParameters.previewFormat, next).coerceAtLeast(maxLimit)
        cameraStatusHolder.updateZoomStep(bounded)
        applyZoomLater(cameraStatusHolder.zoomStep())
        return 0
    }

    /**
     * Starts or restarts preview. It recreates the Surface from surfaceTexture if it was released
     * and builds the request if it is missing. It then either creates a session, which starts
     * preview in onConfigured, or re-issues the repeating request on the existing session with
     * captureCallbackImpl directly.
     */
    override fun cancelAutoFocus() {
        if (previewSurface == null && surfaceTexture != null) {
            previewSurface = Surface(surfaceTexture!!)
        }
        if (requestBuilder == null) {
            createPreviewRequest()
        }
        if (captureSession == null) {
            createPreviewSession()
        } else {
            captureSession!!.setRepeatingRequest(captureRequest!!, captureCallbackImpl, HardwareCamera.handler)
            setCameraStatus(CameraStatus.OPENED_AND_PREVIEW)
            focusCallback?.onReturnToPreview()
        }
    }

    /**
     * Stops the repeating preview but keeps the device and session, and moves the status back to
     * OPENED.
     */
    override fun openCameraDevice() {
        captureSession?.stopRepeating()
        setCameraStatus(CameraStatus.OPENED)
    }

    /**
     * Passes orientation twice and scale 1 to the base's rect calculation, then focuses on the
     * resulting rect.
     */
    override fun startFocus(point: Point, viewSize: Size, orientation: Int) {
        val targetRect = calculateFocusRect(orientation, orientation, 1f, point, viewSize.width, viewSize.height)
        focusAt(targetRect)
    }

    /**
     * Starts a still capture. It resets the trace, records the flag through setPreviewStarted and
     * posts takePicture. Only when lock is true does it arm the 10 s timeout.
     */
    override fun setAutoExposureLock(lock: Boolean) {
        logBuffer = "${currentTimestamp()} takePicture start, cameraId $activeCameraId \n"
        setPreviewStarted(lock)
        runOnCameraThread { takePicture() }
        if (lock) {
            HardwareCamera.handler.postDelayed(timeoutRunnable, 10000L)
        }
    }

    /**
     * Maps a change action to a camera id. An activeCameraId of "-1" means there is no current
     * camera and falls back to targetCameraId.
     */
    override fun resolveCameraId(action: CameraChangeAction): String {
        return when (action) {
            CameraChangeAction.REOPEN,
            CameraChangeAction.CHANGE_RATIO,
            CameraChangeAction.DEFAULT -> {
                activeCameraId.takeIf { it != "-1" } ?: targetCameraId
            }
            CameraChangeAction.FRONT_CAMERA -> {
                val frontId = cameraSelector.frontCamera.cameraId
                orientationHelper.getString(frontId, true)
            }
            CameraChangeAction.BACK_CAMERA -> {
                val backId = cameraSelector.backCamera.cameraId
                orientationHelper.getString(backId, false)
            }
            CameraChangeAction.SWITCH_OVER -> {
                // Picks the opposite facing. When that facing has both wide and normal cameras,
                // deviceParams gives the wide preference for the target facing; otherwise the
                // selector's single front or back camera is used. An id substituted by
                // orientationHelper is kept only when its facing matches, and a lookup failure
                // keeps the candidate.
                val nextFacing = !cameraStatusHolder.isFront()
                var candidateId = if (cameraSelector.hasMixedCameras(nextFacing)) {
                    val defaultWide = if (!cameraStatusHolder.isFront()) {
                        deviceParams.defaultFrontIsWide
                    } else {
                        deviceParams.defaultBackIsWide
                    }
                    cameraSelector.getCameraWithFacing(nextFacing, defaultWide).cameraId
                } else {
                    if (!cameraStatusHolder.isFront()) {
                        cameraSelector.frontCamera.cameraId
                    } else {
                        cameraSelector.backCamera.cameraId
                    }
                }
                val rotatedId = orientationHelper.getString(candidateId, nextFacing)
                try {
                    if (isCameraAvailable(rotatedId) == nextFacing) {
                        candidateId = rotatedId
                    }
                } catch (_: Exception) {
                }
                candidateId
            }
            // Toggles between wide and non-wide on the same facing. Without both kinds it moves to
            // the next camera in the selector.
            CameraChangeAction.CHANGE_ANGLE -> {
                if (cameraSelector.hasMixedCameras(cameraStatusHolder.isFront())) {
                    val i = cameraStatusHolder.isFront()
                    val isWide = !cameraStatusHolder.cameraInfo().isWide
                    cameraSelector.getCameraWithFacing(i, isWide).cameraId
                } else {
                    findNextCameraId()
                }
            }
        }
    }

    /**
     * Copies JPEG output sizes into Size objects. A missing map or missing JPEG sizes give an
     * empty list.
     */
    private fun getJpegSizes(configurations: StreamConfigurationMap?): List<Size> {
        val output = configurations?.getOutputSizes(ImageFormat.JPEG) ?: return emptyList()
        return output.map { Size(it.width, it.height) }
    }

    /**
     * Keeps only the sizes offered both for SurfaceTexture and for YUV_420_888, so the preview
     * surface and the ImageReader can share one size. The order follows the SurfaceTexture list.
     */
    private fun getCommonPreviewSizes(configurations: StreamConfigurationMap?): List<Size> {
        if (configurations == null) return ArrayList()

        val surfaceSizes = configurations.getOutputSizes(SurfaceTexture::class.java)
        val imageSizes = configurations.getOutputSizes(ImageFormat.YUV_420_888)
        val result = ArrayList<android.util.Size>()

        if (surfaceSizes != null && imageSizes != null) {
            surfaceSizes.forEach { surfaceSize ->
                imageSizes.forEach { imageSize ->
                    if (surfaceSize.width == imageSize.width && surfaceSize.height == imageSize.height) {
                        result.add(imageSize)
                    }
                }
            }
        }

        return result.map { Size(it.width, it.height) }
    }

    /**
     * View angle in degrees from the first focal length and the physical sensor size:
     * 2*atan(size/(2*focal*ratio)). The width is used when sensor orientation mod 360 is 0 or 180;
     * the height is used otherwise or when the orientation is missing. For example, 6.4 mm, focal
     * 4.0 and ratio 1 give 2*atan(0.8), about 77.3. Missing size or focal data return 65.
     */
    private fun calculateFieldOfView(info: CameraCharacteristics): Float {
        val sensorOrientation = info.get(CameraCharacteristics.SENSOR_ORIENTATION)
        val sensorSize = info.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)
        val focalLengths = info.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
        val pixelArraySize = info.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE)
        val activeArray = info.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
        val ratio = if (pixelArraySize != null && activeArray != null) {
            pixelArraySize.width.toFloat() / activeArray.width()
        } else {
            1f
        }

        if (sensorSize != null && focalLengths != null && focalLengths.isNotEmpty()) {
            val size = if (sensorOrientation != null && (sensorOrientation % 360 == 0 || sensorOrientation % 360 == 180)) {
                sensorSize.width
            } else {
                sensorSize.height
            }
            val focal = focalLengths[0] * 2f * ratio
            return Math.toDegrees(2.0 * atan((size / focal).toDouble())).toFloat()
        }

        return 65f
    }

    /**
     * Returns a default id among ids, or "-1". An id whose angle equals one already seen is
     * dropped, so the first id wins ties, and fewer than two distinct angles give no default.
     * pickHigh takes the widest angle; otherwise it takes the first entry above 65 in HashMap
     * iteration order, which is not the input order.
     */
    private fun findCameraId(ids: List<String>, pickHigh: Boolean): String {
        if (ids.isEmpty()) return "-1"

        val fovMap = HashMap<String, Float>()
        ids.forEach { id ->
            val info = cameraManager.getCameraCharacteristics(id)
            val fov = calculateFieldOfView(info)
            if (!fovMap.values.contains(fov)) {
                fovMap[id] = fov
            }
        }

        if (fovMap.size <= 1) return "-1"

        return if (pickHigh) {
            fovMap.entries.maxByOrNull { it.value }!!.key
        } else {
            val candidate = fovMap.entries.find { it.value > 65f }
            candidate?.key ?: "-1"
        }
    }

    /**
     * Requires both JPEG and YUV_420_888 outputs. An access failure on either characteristics read
     * counts as unsupported.
     */
    private fun isSupportedCamera(cameraId: String): Boolean {
        val first = getCharacteristicsOrNull(cameraId)
        val firstSupported = first?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            ?.isOutputSupportedFor(ImageFormat.JPEG) ?: false
        return if (firstSupported) {
            val info = getCharacteristicsOrNull(cameraId)
            val configMap = info?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            configMap?.isOutputSupportedFor(ImageFormat.YUV_420_888) == true
        } else {
            false
        }
    }

    /**
     * OFF is always supported. The other modes need a flash unit and the matching AE mode value in
     * the camera's available list.
     */
    private fun isFlashModeSupported(info: CameraCharacteristics, mode: FlashMode): Boolean {
        val hasFlash = info.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false
        val modes = info.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES) ?: IntArray(0)
        return when (mode) {
            FlashMode.OFF -> true
            FlashMode.TORCH -> hasFlash && modes.contains(1)
            FlashMode.AUTO -> hasFlash && modes.contains(2)
            FlashMode.ON -> hasFlash && modes.contains(3)
        }
    }

    /**
     * True unless the device matches one of the four models checked here.
     */
    private fun needsCompatibilityApi(): Boolean {
        return !ModelIdentifier.GalaxyM40.match() && !ModelIdentifier.GalaxyA60.match() &&
            !ModelIdentifier.GalaxyA70.match() && !ModelIdentifier.GalaxyA71.match()
    }

    /**
     * Sends one capture with the AF trigger field set to 1, then resets it to 0 so later requests
     * built from the builder do not carry it. It needs a non-null builder and session and throws
     * without them.
     */
    private fun triggerAutoFocusCapture() {
        requestBuilder!!.set(CaptureRequest.CONTROL_AF_TRIGGER, 1)
        captureSession!!.capture(requestBuilder!!.build(), captureCallback, HardwareCamera.handler)
        requestBuilder!!.set(CaptureRequest.CONTROL_AF_TRIGGER, 0)
    }

    /**
     * Lists supported cameras with their facing and a default flag. The front default is the
     * widest distinct angle, and the back default is the first distinct angle above 65. A
     * characteristics exception inside the loop skips only that id.
     */
    private fun getAvailableCameras(): List<CameraIdInfo> {
        val result = ArrayList<CameraIdInfo>()
        val ids = cameraManager.cameraIdList
        val supportedIds = ids.filter { isSupportedCamera(it) }
        val frontCandidateIds = supportedIds.filter { isCameraAvailable(it) }
        val frontDefaultId = findCameraId(frontCandidateIds, true)
        val backCandidateIds = supportedIds.filter { !isCameraAvailable(it) }
        val backDefaultId = findCameraId(backCandidateIds, false)
        for (currentCameraId in supportedIds) {
            try {
                if (!isSupportedCamera(currentCameraId)) continue

                if (isCameraAvailable(currentCameraId)) {
                    result.add(CameraIdInfo(currentCameraId, true, currentCameraId == frontDefaultId))
                } else {
                    result.add(CameraIdInfo(currentCameraId, false, currentCameraId == backDefaultId))
                }
            } catch (_: Exception) {

            }
        }
        return result
    }

    // Decides from the last AF/AE states whether to wait, run an AF trigger, a precapture or capture directly
    private fun takePicture() {
        val state = afState
        // While AF is still scanning, the capture waits: in WaitingFocus every next result calls
        // takePicture again until AF settles.
        if (state == CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN || state == CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN) {
            captureState = Choice.WaitingFocus
            return
        }
        // Inactive or unfocused AF on an AF-capable camera starts an AF trigger, and
        // handleAfResult finishes the capture from the following results.
        if ((state == CaptureResult.CONTROL_AF_STATE_INACTIVE || state == CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED) &&
            (cameraParameters.isContinuousPictureSupported || cameraParameters.isManualFocusSupported)
        ) {
            captureState = Choice.WaitingLock
            triggerAutoFocusCapture()
            return
        }
        // When AE reports that flash is required, a precapture runs first and the capture
        // continues in the WaitingNonPrecapture branch.
        if (aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
            triggerPrecapture()
            return
        }
        captureStillImage()
    }

    /**
     * Builds a separate still request on the preview surface only, with the current zoom crop and
     * flash. Without a device or a preview surface it returns quietly and leaves captureState
     * unchanged.
     */
    private fun captureStillImage() {
        logBuffer += "${currentTimestamp()} captureStillImage \n"
        val device = cameraDevice ?: return
        val surface = previewSurface ?: return

        // Set before sending, so the results that follow fall into the ignored branch of
        // handleResult until a callback restores Preview.
        captureState = Choice.PictureTaken

        val builder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
        val imageRequest = cameraApi.buildRequest(builder)
        imageRequest.addSurface(surface)
        imageRequest.set(CaptureRequest.SCALER_CROP_REGION, getZoomCropRegion(activeArrayRect))
        applyFlashMode(imageRequest, flashMode)

        captureSession?.let {
            // onImageBytes and onError both cancel the timeout. onError also returns to Preview,
            // reports the failure and clears the trace, and onCompleted restores the preview
            // request.
            cameraApi.startRepeatingRequest(
                session = it,
                request = imageRequest,
                handler = HardwareCamera.handler,
                onCaptureStarted = { focusCallback?.onTakeStarted() },
                onImageBytes = { bytes ->
                    HardwareCamera.handler.removeCallbacks(timeoutRunnable)
                    focusCallback?.onPreviewSave(bytes, cameraParameters.zoomLevel)
                    if (bytes == null) {
                        // Any delivery, even a null one, has already cancelled the timeout and
                        // forwarded the bytes with zoomLevel. A null image also reports an error,
                        // but only when a trace exists.
                        logBuffer?.let {
                            logBuffer = it + "${currentTimestamp()} image is empty! \n"
                            focusCallback?.onCameraError(null, logBuffer)
                        }
                    }
                },
                onCompleted = {
                    try {
                        // Sends one request with AF trigger value 2 and the current flash through
                        // the old builder, then returns to Preview and builds a fresh preview
                        // builder with continuous AF when supported, flash and zoom crop, and
                        // restarts repeating preview.
                        requestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER, 2)
                        applyFlashMode(requestBuilder!!, flashMode)
                        captureSession?.capture(requestBuilder!!.build(), captureCallback, HardwareCamera.handler)
                        // Preview is set before the rebuild, so results that arrive in the
                        // meantime go to focus tracking rather than the capture branches.
                        captureState = Choice.Preview

                        val preview = cameraApi
                        requestBuilder = preview.buildRequest(cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW))
                        requestBuilder!!.addSurface(previewSurface!!)
                        // The reader surface is the same one createPreviewSession configured, so
                        // the new request targets only surfaces already in the session.
                        imageReader?.let { requestBuilder!!.addSurface(it.surface) }
                        if (cameraParameters.isContinuousPictureSupported) {
                            requestBuilder!!.set(CaptureRequest.CONTROL_AF_MODE, 4)
                        }
                        applyFlashMode(requestBuilder!!, flashMode)
                        requestBuilder!!.set(CaptureRequest.SCALER_CROP_REGION, getZoomCropRegion(activeArrayRect))
                        captureRequest = preview.buildCaptureRequest(requestBuilder!!)
                        captureSession?.setRepeatingRequest(captureRequest!!, captureCallback, HardwareCamera.handler)
                    } catch (e: Exception) {
                        logBuffer += "${currentTimestamp()}Take Picture completedRunnable failed \n"
                        focusCallback?.onCameraError(e, logBuffer)
                    }
                },
                onError = {
                    logBuffer += "${currentTimestamp()}Take Picture capture failed: $it \n"
                    HardwareCamera.handler.removeCallbacks(timeoutRunnable)
                    captureState = Choice.Preview
                    focusCallback?.onCameraError(null, logBuffer)
                    logBuffer = null
                }
            )
        }
    }

    /**
     * Acts only when the camera supports both continuous and manual AF and the builder is in AUTO
     * mode. It then sends one capture with AF trigger CANCEL and resets the trigger to 0;
     * otherwise nothing is sent.
     */
    private fun resetFocusTrigger(builder: CaptureRequestBuilderWrapper) {
        if (cameraParameters.isContinuousPictureSupported && cameraParameters.isManualFocusSupported) {
            val autoFocus = builder.get(CaptureRequest.CONTROL_AF_MODE)
            if (autoFocus != null && autoFocus == CaptureRequest.CONTROL_AF_MODE_AUTO) {
                builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL)
                captureSession?.capture(builder.build(), captureCallback, HardwareCamera.handler)
                builder.set(CaptureRequest.CONTROL_AF_TRIGGER, 0)
            }
        }
    }

    /**
     * Scales a rect by the sensor width and height and rounds it; the source RectF is changed in
     * place. For example, (0.4,0.4,0.6,0.6) on 4000x3000 gives (1600,1200,2400,1800).
     */
    private fun mapRectToSensor(source: RectF, width: Int, height: Int): Rect {
        val matrix = Matrix()
        matrix.postScale(width.toFloat(), height.toFloat())
        matrix.mapRect(source)
        val rect = Rect()
        source.round(rect)
        return rect
    }

    /**
     * Sets manual focus and FOCUSING, then meters on one rectangle of weight 1. With manual AF it
     * sets the AF region and AUTO mode, plus the AE region and lock when metering is supported,
     * then re-issues the request and sends one AF trigger; handleAeState reports the result. With
     * metering only, the AE lock shows up in handleAeLock, which reports success. Without a
     * builder, a session or either capability, it reports failure at once.
     */
    private fun focusAt(targetRect: RectF) {
        cameraStatusHolder.updateFocusMode(FocusMode.MANUAL)
        cameraStatusHolder.updateFocusStatus(FocusStatus.FOCUSING)
        val sensorRect = getCharacteristicsOrNull(activeCameraId)
            ?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) ?: Rect()
        val sensorTargetRect = mapRectToSensor(targetRect, sensorRect.width(), sensorRect.height())
        val rectangle = MeteringRectangle(sensorTargetRect, 1)
        if (requestBuilder == null || captureSession == null) {
            notifyFocusResult(false)
        } else if (cameraParameters.isManualFocusSupported) {
            focusReady = false
            resetFocusTrigger(requestBuilder!!)
            requestBuilder!!.set(CaptureRequest.CONTROL_AF_REGIONS, arrayOf(rectangle))
            requestBuilder!!.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
            if (cameraParameters.isMeteringAreaSupported) {
                requestBuilder!!.set(CaptureRequest.CONTROL_AE_REGIONS, arrayOf(rectangle))
                requestBuilder!!.set(CaptureRequest.CONTROL_AE_LOCK, true)
            }
            updateRepeatingRequest()
            triggerAutoFocusCapture()
        } else if (cameraParameters.isMeteringAreaSupported) {
            focusReady = false
            resetFocusTrigger(requestBuilder!!)
            requestBuilder!!.set(CaptureRequest.CONTROL_AE_REGIONS, arrayOf(rectangle))
            requestBuilder!!.set(CaptureRequest.CONTROL_AE_LOCK, true)
            updateRepeatingRequest()
        } else {
            notifyFocusResult(false)
        }
    }

    fun setLog(log: String?) {
        logBuffer = log
    }

    /**
     * Unsupported modes leave the builder untouched. AUTO and ON change only the AE mode, so
     * FLASH_MODE keeps whatever an earlier call set. Each supported call re-issues the repeating
     * request from requestBuilder, even when builder is a still request.
     */
    private fun applyFlashMode(builder: CaptureRequestBuilderWrapper, mode: FlashMode) {
        if (!cameraParameters.isFlashModeSupported(mode)) return

        when (mode) {
            FlashMode.OFF -> {
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
            }
            FlashMode.TORCH -> {
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH)
            }
            FlashMode.AUTO -> {
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)
            }
            FlashMode.ON -> {
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH)
            }
        }

        updateRepeatingRequest()
    }

    /**
     * Posts a zoom to step count. It stores the step and sets the crop region from the device's
     * active array. It is skipped when zoom is disabled (previewFormat 0) or the device, builder
     * or array is missing, and the step is stored only when it is applied.
     */
    fun applyZoomLater(count: Int) {
        runOnCameraThread {
            cameraDevice?.let { device ->
                if (cameraParameters.previewFormat == 0) return@let

                val characteristics = getCharacteristicsOrNull(device.id)
                val rect = characteristics?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)

                if (rect != null && requestBuilder != null) {
                    cameraStatusHolder.updateZoomStep(count)
                    requestBuilder!!.set(CaptureRequest.SCALER_CROP_REGION, getZoomCropRegion(rect))
                    updateRepeatingRequest()
                }
            }
        }
    }

    /**
     * Skipped entirely when PBO sync is used, so no reader surface is then added to requests.
     * Otherwise it replaces the reader with a one-image YUV reader at preview size and reallocates
     * yuvBuffer only when the size changed. A null handler makes the listener run on the calling
     * thread's looper.
     */
    private fun initImageReader() {
        if (deviceParams.usePboSync) return

        imageReader?.close()

        if ((yuvBuffer?.size ?: -1) != cameraParameters.previewSize.width * cameraParameters.previewSize.height * 3 / 2) {
            yuvBuffer = ByteArray(cameraParameters.previewSize.width * cameraParameters.previewSize.height * 3 / 2)
        }

        imageReader = ImageReader.newInstance(
            cameraParameters.previewSize.width,
            cameraParameters.previewSize.height,
            ImageFormat.YUV_420_888,
            1
        )
        imageReader?.setOnImageAvailableListener({ reader ->
            val image = reader.acquireNextImage() ?: return@setOnImageAvailableListener

            SystemClock.elapsedRealtime()
            val yuvBytes = convertImageToYuv(image)
            SystemClock.elapsedRealtime()

            // The image is closed before the callback, which frees the reader's only slot; the
            // callback receives yuvBuffer, not the image.
            image.close()
            yuvBytes?.let {
                focusCallback?.onPreviewFrame(it)
            }
        }, null)
    }

    /**
     * Converts only when the pixel count matches the preview area and the buffer exists; it
     * compares areas, not dimensions. Otherwise it returns null and the frame is dropped.
     */
    private fun convertImageToYuv(image: Image): ByteArray? {
        if (image.width * image.height == cameraParameters.previewSize.width * cameraParameters.previewSize.height && yuvBuffer != null) {
            YuvToNv21Converter.convertToNv21(image, yuvBuffer!!)
            return yuvBuffer
        }

        return null
    }

    /**
     * Needs a surface texture and a device. It sizes the texture's buffers to the preview size,
     * then asks cameraApi for a session on the preview surface plus the reader. onConfigured
     * ignores a session that arrives after the device or builder was cleared; otherwise it builds
     * the request, wraps the callback and starts preview. An exception while setting up is
     * reported to focusCallback.
     */
    private fun createPreviewSession() {
        if (surfaceTexture != null && cameraDevice != null) {
            surfaceTexture!!.setDefaultBufferSize(cameraParameters.previewSize.width, cameraParameters.previewSize.height)
            try {
                val surfaces = arrayListOf(previewSurface!!)
                imageReader?.let {
                    surfaces.add(it.surface)
                }

                cameraDevice!!.apply {
                    cameraApi.createCaptureSession(
                        device = this,
                        request = requestBuilder!!,
                        surfaces = surfaces,
                        stateCallback = object : CameraCaptureSession.StateCallback() {
                            override fun onConfigureFailed(session: CameraCaptureSession) {

                            }

                            override fun onConfigured(session: CameraCaptureSession) {
                                if (cameraDevice != null && requestBuilder != null) {
                                    captureSession = session
                                    captureRequest = cameraApi.buildCaptureRequest(requestBuilder!!)
                                    captureCallback = cameraApi.createCaptureCallback(captureCallbackImpl, HardwareCamera.handler)
                                    try {
                                        session.setRepeatingRequest(captureRequest!!, captureCallback, HardwareCamera.handler)
                                        setCameraStatus(CameraStatus.OPENED_AND_PREVIEW)
                                        focusCallback?.onReturnToPreview()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        },
                        handler = HardwareCamera.handler
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                focusCallback?.onCameraError(e, logBuffer)
            }
        }
    }

    /**
     * Builds the preview builder with the preview and reader surfaces, continuous AF when
     * supported, and face detection with scene-mode control and raw scene mode 1 when
     * faceDetectMode is set. It stores both the builder and a built request, and does nothing
     * without a texture or a device.
     */
    private fun createPreviewRequest() {
        if (surfaceTexture != null && cameraDevice != null) {
            val builder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            val sessionHandle = cameraApi.buildRequest(builder)
            sessionHandle.addSurface(previewSurface!!)
            imageReader?.let {
                sessionHandle.addSurface(it.surface)
            }
            if (cameraParameters.isContinuousPictureSupported) {
                sessionHandle.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            }
            if (faceDetectMode != 0) {
                sessionHandle.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, faceDetectMode)
                sessionHandle.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_USE_SCENE_MODE)
                sessionHandle.set(CaptureRequest.CONTROL_SCENE_MODE, 1)
            }
            captureRequest = sessionHandle.build()
            requestBuilder = sessionHandle
        }
    }

    /**
     * Only CameraAccessException maps to null. Other exceptions, such as IllegalArgumentException
     * for an unknown id, propagate to the caller.
     */
    private fun getCharacteristicsOrNull(cameraId: String): CameraCharacteristics? {
        return try {
            cameraManager.getCameraCharacteristics(cameraId)
        } catch (e: CameraAccessException) {
            null
        }
    }

    /**
     * Centered crop for the current step, with ratio = 1 + step/previewFormat*(maxZoom-1). For
     * example, step 50, previewFormat 100 and maxZoom 4 give 2.5, so a 4000x3000 array centered at
     * (2000,1500) crops 1600x1200 to (1200,900,2800,2100).
     */
    private fun getZoomCropRegion(sensorSize: Rect): Rect {
        if (cameraParameters.previewFormat == 0) return sensorSize

        val zoomRatio = 1f + cameraStatusHolder.zoomStep().toFloat() / cameraParameters.previewFormat * (maxZoom - 1f)
        val width = (sensorSize.width() / zoomRatio).toInt()
        val height = (sensorSize.height() / zoomRatio).toInt()
        val halfWidth = width / 2
        val halfHeight = height / 2
        return Rect(
            sensorSize.centerX() - halfWidth,
            sensorSize.centerY() - halfHeight,
            sensorSize.centerX() + halfWidth,
            sensorSize.centerY() + halfHeight
        )
    }

    /**
     * Keeps the last SIMPLE or FULL value in the available list, so list order decides when both
     * appear. It returns OFF unless the camera also offers the FACE_PRIORITY scene mode.
     */
    private fun getFaceDetectMode(info: CameraCharacteristics): Int {
        val modes = info.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES) ?: IntArray(0)
        var detected = false
        var mode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF

        modes.forEach { value ->
            when (value) {
                CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE -> {
                    detected = true
                    mode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE
                }
                CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL -> {
                    detected = true
                    mode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL
                }
            }
        }

        if (!detected) return mode
        val sceneModes = info.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES) ?: IntArray(0)
        return if (sceneModes.any { it == CaptureRequest.CONTROL_SCENE_MODE_FACE_PRIORITY }) {
            mode
        } else {
            CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF
        }
    }

    /**
     * Next camera after the active one in the selector; a null result or an exception falls back
     * to targetCameraId.
     */
    private fun findNextCameraId(): String {
        return try {
            cameraSelector.getNextCamera(activeCameraId)?.cameraId ?: targetCameraId
        } catch (_: Exception) {
            targetCameraId
        }
    }

    /**
     * Central re-issue: it rebuilds captureRequest from the builder and replaces the repeating
     * request, but only with a session, a builder and an opened status. Failures are printed and
     * swallowed, so callers get no signal.
     */
    private fun updateRepeatingRequest() {
        try {
            if (captureSession != null && requestBuilder != null && cameraStatusHolder.currentStatus().isOpened) {
                captureRequest = requestBuilder!!.build()
                captureSession!!.setRepeatingRequest(captureRequest!!, captureCallback, HardwareCamera.handler)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends one precapture trigger, value 1 and then reset to 0 in the builder, and sets
     * WaitingPrecapture. Its own callback switches to WaitingNonPrecapture when that single
     * request completes.
     */
    private fun triggerPrecapture() {
        try {
            requestBuilder?.let { builder ->
                builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, 1)
                captureState = Choice.WaitingPrecapture
                captureSession?.capture(builder.build(), object : CameraCaptureSession.CaptureCallback() {
                    override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
                        captureState = Choice.WaitingNonPrecapture
                    }
                }, HardwareCamera.handler)
                builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, 0)
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Receives both partial and total results, so each handler below can run more than once for
     * the same frame.
     */
    private val captureCallbackImpl = object : CameraCaptureSession.CaptureCallback() {
        // Receives the AF state while in AUTO mode. A pending tap focus reports true or false on
        // the first locked state, then stops reporting.
        private fun handleAeState(aeState: Int) {
            if (focusReady) return
            when (aeState) {
                CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED -> {
                    notifyFocusResult(true)
                    focusReady = true
                }
                CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED -> {
                    notifyFocusResult(false)
                    focusReady = true
                }
            }
        }

        // Tracks continuous AF. A passive scan marks MOVING once, and the first settled state
        // after it, including PASSIVE_UNFOCUSED, reports FOCUS_SUCCESS once.
        private fun handleAfDone(afState: Int) {
            when (afState) {
                CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED,
                CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED,
                CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED -> {
                    if (focusTriggered) {
                        focusTriggered = false
                        cameraStatusHolder.updateFocusStatus(FocusStatus.FOCUS_SUCCESS)
                    }
                }
                CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN -> {
                    if (!focusTriggered) {
                        focusTriggered = true
                        cameraStatusHolder.updateFocusStatus(FocusStatus.MOVING)
                    }
                }
            }
        }

        // Routes by the AF mode in the result; results in any other mode, or without an AF state,
        // are ignored.
        private fun handleAfMode(result: CaptureResult) {
            val afMode = result.get(CaptureResult.CONTROL_AF_MODE)
            val currentAfState = result.get(CaptureResult.CONTROL_AF_STATE)

            currentAfState?.let { state ->
                when (afMode) {
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE -> {
                        handleAfDone(state)
                        if (state != afState) afState = state
                    }
                    CaptureRequest.CONTROL_AF_MODE_AUTO -> {
                        handleAeState(state)
                        if (state != afState) afState = state
                    }
                }
            }
        }

        // Any result that shows AE locked clears the lock in the builder, re-issues the request
        // and reports focus success.
        private fun handleAeLock(result: CaptureResult) {
            val aeLock = result.get(CaptureResult.CONTROL_AE_LOCK)
            if (aeLock == true) {
                requestBuilder?.let { builder ->
                    builder.set(CaptureRequest.CONTROL_AE_LOCK, false)
                    updateRepeatingRequest()
                }
                notifyFocusResult(true)
            }
        }

        // Continues a capture after an AF trigger. With no AF state it captures only on a total
        // result. A locked state captures directly when AE is absent or 2 and runs a precapture
        // otherwise. INACTIVE captures only without continuous AF support, and a passive scan or
        // passive focus captures at once. Other states wait for the next result.
        private fun handleAfResult(result: CaptureResult) {
            val currentAfState = result.get(CaptureResult.CONTROL_AF_STATE)

            if (currentAfState == null) {
                if (result is TotalCaptureResult) captureStillImage()
                return
            }

            when (currentAfState) {
                CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED,
                CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED -> {
                    val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                    if (aeState == null || aeState == 2) {
                        captureStillImage()
                    } else {
                        triggerPrecapture()
                    }
                }
                CaptureResult.CONTROL_AF_STATE_INACTIVE -> {
                    if (!cameraParameters.isContinuousPictureSupported) {
                        captureStillImage()
                    }
                }
                CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN,
                CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED -> {
                    captureStillImage()
                }
            }
        }

        private fun handleResult(result: CaptureResult) {
            // Stored before the switch, so takePicture in WaitingFocus sees the states of this
            // very result.
            afState = result.get(CaptureResult.CONTROL_AF_STATE)
            aeState = result.get(CaptureResult.CONTROL_AE_STATE)

            // This is the still-capture state machine. Preview only tracks focus and AE lock. The
            // Waiting states move a pending capture forward. PictureTaken and CaptureFailed fall
            // into the empty branch, so results are ignored until onCompleted or onError sets Preview again.
            when (captureState) {
                Choice.Preview -> {
                    handleAfMode(result)
                    handleAeLock(result)
                }
                Choice.WaitingFocus -> {
                    takePicture()
                }
                Choice.WaitingLock -> {
                    handleAfResult(result)
                }
                // After the precapture completes, the capture fires on the first result whose AE
                // state is missing or not 5.
                Choice.WaitingNonPrecapture -> {
                    val currentAeState = aeState
                    if (currentAeState == null || currentAeState != 5) {
                        captureStillImage()
                    }
                }
                else -> {}
            }
        }

        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            super.onCaptureCompleted(session, request, result)
            handleResult(result)
        }

        override fun onCaptureProgressed(session: CameraCaptureSession, request: CaptureRequest, partialResult: CaptureResult) {
            super.onCaptureProgressed(session, request, partialResult)
            handleResult(partialResult)
        }
    }

    /**
     * Keeps only AUTO, CONTINUOUS_PICTURE and MACRO from the AF modes and maps AUTO and MACRO to
     * MANUAL. A missing list gives no focus modes, and missing region counts become 0.
     */
    private fun applyFocusCapabilities(info: CameraCharacteristics, params: CameraCapabilities) {
        val aeRegions = info.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) ?: 0
        val afRegions = info.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) ?: 0
        val afModes = info.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
        val focusModes = afModes?.filter {
            it == CaptureRequest.CONTROL_AF_MODE_AUTO ||
                it == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE ||
                it == CaptureRequest.CONTROL_AF_MODE_MACRO
        }?.map {
            when (it) {
                CaptureRequest.CONTROL_AF_MODE_AUTO,
                CaptureRequest.CONTROL_AF_MODE_MACRO -> FocusMode.MANUAL
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE -> FocusMode.CONTINUOUS_PICTURE
                3 -> FocusMode.CONTINUOUS_VIDEO
                else -> FocusMode.NONE
            }
        } ?: emptyList()

        params.updateFocusCapabilities(aeRegions, afRegions, focusModes)
    }

    /**
     * Lists every FlashMode that isFlashModeSupported accepts, so OFF is always present.
     */
    private fun applyFlashCapabilities(info: CameraCharacteristics, params: CameraCapabilities) {
        val available = FlashMode.values().filter { isFlashModeSupported(info, it) }
        params.flashModes = available
    }

    /**
     * Zoom is enabled only when the maximum digital zoom exceeds 1. previewFormat then becomes 100
     * zoom steps, or 0 to disable zoom, and maxZoom follows; for example, a max of 4.0 gives 100
     * steps up to 4x.
     */
    private fun applyZoomCapabilities(info: CameraCharacteristics, params: CameraCapabilities) {
        val maxZoom = info.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
        cameraParameters.isSmoothZoomSupported = (maxZoom ?: 0f) > 1f
        params.previewFormat = if (cameraParameters.isSmoothZoomSupported) 100 else 0
        this.maxZoom = if (cameraParameters.isSmoothZoomSupported && maxZoom != null) maxZoom else 0f
    }

    /**
     * Returns with no changes when the characteristics cannot be read, which leaves the previous
     * camera's parameters in place. The sizes are set before updatePreviewSize, which runs before
     * the focus, zoom and flash data for this camera.
     */
    private fun updateCameraCharacteristics(cameraId: String) {
        val info = getCharacteristicsOrNull(cameraId) ?: return
        activeArrayRect.set(getCharacteristicsOrNull(cameraId)?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) ?: Rect())
        val configurations = info.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        cameraParameters.previewSizes = getCommonPreviewSizes(configurations)
        cameraParameters.supportedSizes = getJpegSizes(configurations)
        // Keeps only sizes strictly wider than 16:9. For example, 2400x1080 (2.22) passes, while
        // 1920x1080 equals the bound as a float and is dropped.
        val previewExposure = cameraParameters.previewSizes.filter { it.width.toFloat() / it.height > 1.7777778f }
        cameraParameters.supportedExposureValues = previewExposure
        val supportedFps = cameraParameters.supportedSizes.filter { it.width.toFloat() / it.height > 1.7777778f }
        cameraParameters.supportedFpsRanges = supportedFps
        // maxFaces receives the sensor orientation in degrees, and ImageOrientation.compute
        // combines it with facing to give zoomLevel, which is later passed with each captured
        // picture.
        cameraParameters.maxFaces = info.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        cameraParameters.zoomLevel = ImageOrientation.compute(activity, cameraParameters.maxFaces, isCameraAvailable(cameraId))
        // maxZoomRatio receives the view angle from calculateFieldOfView, and cameraId below
        // receives the hardware level, or 0 when missing.
        cameraParameters.maxZoomRatio = calculateFieldOfView(info)
        cameraParameters.updatePreviewSize(aspectRatio, null)
        applyFocusCapabilities(info, cameraParameters)
        applyZoomCapabilities(info, cameraParameters)
        applyFlashCapabilities(info, cameraParameters)
        faceDetectMode = getFaceDetectMode(info)
        cameraParameters.cameraId = info.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) ?: 0
        // cameraApi sees the parameters only after every other update for this camera has been
        // applied.
        cameraApi.applyCharacteristics(cameraParameters, info)
    }
}
