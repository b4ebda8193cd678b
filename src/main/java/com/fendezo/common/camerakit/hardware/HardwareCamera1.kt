/*
 * Drives a device through the legacy android.hardware.Camera API for the HardwareCamera base:
 * opening and closing, preview, focus and metering, flash, zoom and still capture. Most public
 * overrides post a private worker through runOnCameraThread, and the workers share the camera
 * field, the status in cameraStatusHolder and the cameraParameters capabilities object. Opening
 * goes openCameraInternal, then openCameraSafely, which opens the device, rebuilds
 * cameraParameters in updateCameraCapabilities and applies configureParameters before marking the
 * status OPENED. Starting preview needs status OPENED, a camera and a live surface, and moves the
 * status to OPENED_AND_PREVIEW; failed starts close and reopen until retryCount2 reaches
 * CAMERA_RETRY_COUNT. Results go out through focusCallback and notifyFocusResult.
 */
package com.fendezo.common.camerakit.hardware

import android.app.Activity
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.Camera.Parameters
import android.text.TextUtils
import android.util.Log
import android.util.Size
import com.fendezo.common.camerakit.exceptions.CameraException
import com.fendezo.common.camerakit.hardware.model.FlashMode
import com.fendezo.common.camerakit.hardware.model.FocusMode
import com.fendezo.common.camerakit.hardware.model.FocusStatus
import com.fendezo.common.camerakit.model.CameraAspectRatio
import com.fendezo.common.camerakit.model.CameraChangeAction
import java.io.IOException
import java.util.Objects
import unnamed.CameraIdInfo as CameraInfo
import unnamed.CameraCapabilities as CameraSettings
import unnamed.DebugOption
import unnamed.KeyedObjectStore as DebugParams
import unnamed.CameraDeviceParams as DeviceParams
import unnamed.ImageOrientation

@Suppress("LocalVariableName", "VariableNaming")
class HardwareCamera1(
    activity: Activity,
    deviceParams: DeviceParams,
    debugParams: DebugParams
) : HardwareCamera(
    activity,
    deviceParams,
    debugParams
) {
    override fun getCameraId(): String = "API1"
    /**
     * Counts consecutive failed preview starts in startPreviewInternal; a successful start resets
     * it to 0.
     */
    private var retryCount2: Int = 0

    private var camera: Camera? = null
    /**
     * Holds the one preview buffer handed to the driver. onPreviewFrame re-queues the same array
     * after each frame.
     */
    private var callbackBuffer: ByteArray? = null
    /**
     * Set on the calling thread in setPreviewTexture before the texture work is posted, so
     * startPreviewInternal sees a released surface even if the posted texture update has not run
     * yet.
     */
    private var surfaceReleased: Boolean = false
    /**
     * Timestamped text built up by open, capture and timeout paths and passed to onCameraError;
     * currentCameraId exposes it as well.
     */
    private var debugLog: String? = null

    val cameraId2: String
        get() = cameraStatusHolder.currentCamera().id

    /**
     * Maps a change request to a numeric camera id string. For example, with two cameras and
     * current id "1", SWITCH_OVER gives index 2, which is not below the count, so the result wraps
     * to "0".
     */
    override fun resolveCameraId(cameraAction: CameraChangeAction): String {
        return when (cameraAction) {
            CameraChangeAction.REOPEN, CameraChangeAction.CHANGE_RATIO -> cameraId2

            CameraChangeAction.DEFAULT -> {
                // "-1" is treated as no camera chosen yet, so DEFAULT falls back to
                // targetCameraId.
                val readyCameraId = if (cameraId2 == "-1") null else cameraId2
                readyCameraId ?: targetCameraId
            }

            CameraChangeAction.FRONT_CAMERA -> cameraSelector.frontCamera
                .id
            CameraChangeAction.BACK_CAMERA -> cameraSelector.backCamera.id

            CameraChangeAction.SWITCH_OVER, CameraChangeAction.CHANGE_ANGLE -> {
                val index = currentCameraId2 + 1
                "" + if (index >= getCameraCount()) 0 else index
            }
        }
    }

    override val currentCameraId: String? get() = debugLog

    /**
     * Sizes the buffer as one full-height plane plus two half-height planes, each row width
     * rounded up to a multiple of 16. For 1000x720: bufferWidth = 63*16 = 1008; 1008/2 = 504,
     * rounded up gives bufferWidthHalf = 512; total = 1008*720 + 512*720/2*2 = 1,094,400 bytes.
     */
    private fun allocateCallbackBuffer(camera: Camera, size: Size) {
        // align the buffer widths to multiples of 16
        val bufferWidth = Math.ceil(size.width / 16.0).toInt() * 16
        val bufferWidthHalf = Math.ceil(bufferWidth / 2 / 16.0).toInt() * 16
        val bufferHeight = size.height
        callbackBuffer = ByteArray(
            bufferWidth * bufferHeight + bufferWidthHalf *
                    bufferHeight / 2 * 2
        )
        camera.addCallbackBuffer(callbackBuffer)
    }

    /**
     * Tap-to-focus worker. With focus-area support it sets a focus area, plus a metering area 1.5
     * times as large when that is supported, switches to FOCUS_MODE_AUTO and runs autoFocus, whose
     * callback reports the result later. With only metering support it sets the metering area and
     * reports success at once. With neither it reports failure.
     */
    private fun focusAtInternal(point: Point, areaSize: Int, viewSize: Size) {

        // Skips silently when the status is not ready for preview, so no focus result is reported
        // in that case.
        if (!cameraStatusHolder.cameraStatus().isReadyToPreview) return

        val params: Parameters
        try {
            // A missing camera or a failing parameters read both end here as a failed focus
            // result.
            params = camera?.parameters ?: throw RuntimeException("parameter is null.")
        } catch (e: Exception) {
            notifyFocusResult(false)
            return
        }

        if (cameraParameters.isFocusAreaSupported) {
            val focusRect = createFocusRect(
                areaSize,
                areaSize,
                1f,
                point,
                viewSize.width, viewSize.height
            )
            val focusList = ArrayList<Camera.Area>()
            val area = Camera.Area(focusRect, 1)
            focusList.add(area)
            params.focusAreas = focusList
            if (cameraParameters.isMeteringAreaSupported) {
                val meteringRect = createFocusRect(
                    areaSize,
                    areaSize,
                    1.5f,
                    point,
                    viewSize.width,
                    viewSize.height
                )
                val meteringRectArrayList = ArrayList<Camera.Area>()
                val meteringArea = Camera.Area(meteringRect, 1)
                meteringRectArrayList.add(meteringArea)
                params.meteringAreas = meteringRectArrayList
            }
            // The parameters must be written before autoFocus so that the driver focuses on the
            // new areas.
            params.focusMode = Camera.Parameters.FOCUS_MODE_AUTO

            setCameraParameters(params)
            try {
                this.camera!!.autoFocus { success, camera ->
                    this@HardwareCamera1.onAutoFocusComplete(success, camera)
                }
                // The focus result will come from onAutoFocusComplete, so this branch must not
                // fall through to the metering-only path below.
                return
            } catch (e: Exception) {
                Log.w(TAG, "autoFocus failed.", e)
                notifyFocusResult(false)
                return
            }
        }

        if (cameraParameters.isMeteringAreaSupported) {
            val meteringRect = createFocusRect(
                areaSize,
                areaSize,
                1.5f,
                point,
                viewSize.width,
                viewSize.height
            )
            val meteringRectArrayList = ArrayList<Camera.Area>()
            val meteringArea = Camera.Area(meteringRect, 1)
            meteringRectArrayList.add(meteringArea)
            params.meteringAreas = meteringRectArrayList
            setCameraParameters(params)
            notifyFocusResult(true)
        } else {
            notifyFocusResult(false)
        }
    }

    private fun onAutoFocusComplete(success: Boolean, camera: Camera?) {
        notifyFocusResult(success)
    }

    /**
     * Fills a freshly read Parameters object: preview and picture sizes first, then focus
     * capabilities, then the focus mode that depends on them, ZSL, and any debug white-balance or
     * scene-mode overrides. The caller writes the returned object back to the camera.
     */
    private fun configureParameters(parameters: Parameters, ratio: CameraAspectRatio): Parameters {

        applyPreviewAndPictureSizes(parameters, ratio)

        // Driver focus strings become FocusMode values: auto and macro both count as MANUAL, and
        // any unrecognised mode becomes NONE, so duplicates are possible.
        val supportedFocusModes = parameters.supportedFocusModes.map {
            when (it) {
                Camera.Parameters.FOCUS_MODE_AUTO,
                Camera.Parameters.FOCUS_MODE_MACRO -> FocusMode.MANUAL
                Parameters.FOCUS_MODE_CONTINUOUS_PICTURE -> FocusMode.CONTINUOUS_PICTURE
                Parameters.FOCUS_MODE_CONTINUOUS_VIDEO -> FocusMode.CONTINUOUS_VIDEO
                else -> FocusMode.NONE
            }

        }.toList()

        cameraParameters.updateFocusCapabilities(
            parameters.maxNumMeteringAreas,
            parameters.maxNumFocusAreas,
            supportedFocusModes
        )
        applyFocusMode(parameters)
        applyZslIfEnabled(parameters)
        // Debug overrides are written exactly as given, with no check against the supported lists.
        debugParams.get<String>(DebugOption.WhiteBalance)?.let { whiteBalance ->
            parameters.whiteBalance = whiteBalance
        }
        debugParams.get<String>(DebugOption.SceneMode)?.let { mode ->
            parameters.sceneMode = mode
        }
        // previewFormat receives the driver's maxZoom. A value of 0 clears isSmoothZoomSupported,
        // and applyZoom then returns 0 for every call.
        cameraParameters.previewFormat = parameters.maxZoom

        if (cameraParameters.previewFormat == 0) {
            cameraParameters.isSmoothZoomSupported = false
        }

        return parameters
    }

    /**
     * Keeps each FlashMode that isFlashModeSupported accepts, so OFF is always included, even when
     * the driver reports no flash modes.
     */
    private fun filterFlashModes(modes: List<String>?): List<FlashMode> =
        FlashMode.values().filter { isFlashModeSupported(modes, it) }

    /**
     * Scales by 2000 and then shifts by -1000, so 0 maps to -1000, 0.5 to 0 and 1 to 1000, the
     * coordinate range Camera.Area uses. mapRect changes the passed RectF in place before it is
     * rounded.
     */
    private fun toFocusRect(focusRect: RectF): Rect {
        val matrix = Matrix()
        matrix.postScale(2000f, 2000f)
        matrix.postTranslate(-1000f, -1000f)
        matrix.mapRect(focusRect)
        val rect = Rect()
        focusRect.round(rect)
        return rect
    }

    /**
     * Builds the rectangle with the base class's calculateFocusRect and converts it to driver
     * coordinates. A meteringMultiple of 1.5f is what makes metering areas larger than focus
     * areas.
     */
    private fun createFocusRect(
        focusWidth: Int,
        focusHeight: Int,
        meteringMultiple: Float,
        focusPoint: Point,
        screenWidth: Int,
        screenHeight: Int
    ): Rect {
        return toFocusRect(
            calculateFocusRect(
                focusWidth, focusHeight, meteringMultiple, focusPoint, screenWidth,
                screenHeight
            )
        )
    }

    /**
     * Camera.getCameraInfo throws for an id the device does not have, so an invalid id falls back
     * to the front camera's id.
     */
    private fun validateCameraId(targetId: Int): Int {
        return try {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(targetId, info)
            targetId
        } catch (e: Exception) {
            cameraSelector.frontCamera.id.toInt()
        }
    }

    @Suppress("SwallowedException")
    private fun isFlashModeSupported(modes: List<String>?, flashType: FlashMode): Boolean {

        // OFF is reported as supported whatever the driver lists.
        if (flashType == FlashMode.OFF) {
            return true
        }

        if (modes == null) {
            return false
        }

        try {
            for (mode in modes) {
                // Matches against FlashMode.value, ignoring case.
                if (mode.equals(flashType.value, ignoreCase = true)) {
                    return true
                }
            }
        } catch (e: Exception) {
            return false
        }

        return false
    }

    /**
     * Camera-thread open sequence. It resets debugLog, opens and configures the device, records
     * the camera status, then attaches any existing preview texture and asks for preview to start.
     * Any failure releases whatever was opened, appends the error to debugLog and calls
     * retryOpenCamera.
     */
    private fun openCameraInternal(reason: String, cameraId: String) {

        debugLog = currentTimestamp() + " : open reason " + reason + " id " + cameraId + "\n"
        Log.e(TAG, "HardwareCamera1.open : call")

        // closeCameraAsync only posts the close. If camera is still set when openCameraSafely
        // runs, that call returns without opening anything.
        if (camera != null) {
            Log.e(TAG, "HardwareCamera1.open : camera is not null")
            focusCallback?.onRenderHide()
            closeCameraAsync()
        }

        try {
            setCameraStatus(CameraStatus.OPENING)

            // toInt throws on a non-numeric id, and that exception goes to the catch below like
            // any other open failure.
            val id = validateCameraId(cameraId.toInt())
            openCameraSafely(id)
            resetCameraState()

            if (previewTexture != null) {
                camera!!.setPreviewTexture(previewTexture)
                // cancelAutoFocus here posts startPreviewInternal, which starts preview only if
                // the status is OPENED.
                cancelAutoFocus()
            }

        } catch (e: Exception) {

            Log.e(TAG, "Opening camera failed.", e)

            // Only a camera that reached OPENED goes through releaseCamera. Otherwise a device
            // opened before the failure is released here and the status reset before retrying.
            if (cameraStatusHolder.cameraStatus().isOpened) {
                releaseCamera()
            } else {
                camera?.release()
                camera = null
                setCameraStatus(CameraStatus.CLOSED)
            }

            // debugLog was set at the start of this method, so the exception text is appended to
            // that same open entry.
            debugLog += currentTimestamp() + " : " + "Exception : " + e.message + "\n"
            retryOpenCamera()
        }

    }

    /**
     * Opens the device with the given id, except that on a device without multiple cameras, id 1
     * is replaced by 0. Returns the id actually opened, which the caller uses to look up camera
     * info.
     */
    private fun openHardwareCamera(i: Int): Int {
        val targetId = when {
            hasMultipleCameras || i != 1 -> i
            else -> {
                Log.w(TAG, "can not switch camera")
                0
            }
        }

        camera = Camera.open(targetId)
        // If the activity ended while Camera.open was blocking, the new device is released at
        // once. The IOException then becomes a CameraException in openCameraSafely and takes
        // openCameraInternal's failure path.
        if (activity.isFinishing || activity.isDestroyed) {
            Log.w(TAG, "camera was opened: finished $activity")
            camera!!.release()
            camera = null
            throw IOException("Camera was opened, but activity is invalid")
        }

        return targetId
    }

    /**
     * Open and configure order matters here. updateCameraCapabilities replaces cameraParameters
     * before configureParameters reads it, and setDisplayOrientation uses
     * cameraParameters.zoomLevel, which that refresh computes with computeDisplayOrientation. The
     * status becomes OPENED only after all of this succeeds.
     */
    private fun openCameraSafely(i: Int) {
        // Returns without error when a device is already held, leaving it unchanged.
        if (camera != null) {
            Log.e(TAG, "HardwareCamera1.openThreadSafely : camera is not null ")
            return
        }
        try {
            val targetId = openHardwareCamera(i)
            val info = cameraSelector.findCamera("" + targetId)
            cameraStatusHolder.setCurrentCamera(info)

            updateCameraCapabilities()

            val parameters = camera!!.parameters
            val configured = configureParameters(parameters, aspectRatio)
            camera?.parameters = configured
            camera!!.setDisplayOrientation(cameraParameters.zoomLevel)

            setCameraStatus(CameraStatus.OPENED)
            // A newly opened device starts with zoom level 0 in the status holder.
            cameraStatusHolder.setZoomLevel(0)

            val cameraId = targetId.toString()
            orientationHelper.setValue(cameraId, isCameraAvailable(cameraId))

        } catch (e: Exception) {
            Log.w(TAG, "HardwareCamera1.openThreadSafely : Exception", e)
            // Wraps every failure, including the IOException from openHardwareCamera, so the
            // caller sees a single exception type.
            throw CameraException(e)
        }
    }

    /**
     * Registers the focus-move callback and resets the focus status to INIT. It switches to
     * continuous-picture focus when that is supported and clears metering areas when they are
     * supported. Finally it cancels any running driver autofocus and writes the parameters back.
     * Any failure is only logged.
     */
    private fun setupContinuousPictureFocus() {
        val camera = camera
        if (camera == null) {
            Log.w(TAG, "HardwareCamera1.setAutoFocusMoveCallback skip : camera is  null ")
            return
        }
        try {
            camera.setAutoFocusMoveCallback { start, camera ->
                onContinuousPictureFocusMove(start, camera)
            }

            cameraStatusHolder.setFocusStatus(FocusStatus.INIT)
            // params is null only if camera became null since the check above. The !! uses below
            // then throw into the catch.
            val params: Parameters? = this.camera?.parameters

            if (cameraParameters.isContinuousPictureSupported) {
                cameraStatusHolder.setFocusMode(FocusMode.CONTINUOUS_PICTURE)
                applyFocusMode(params!!)
            }

            if (cameraParameters.isMeteringAreaSupported) {
                params!!.meteringAreas = null
            }

            // This is the driver's Camera.cancelAutoFocus, not the override in this class that
            // posts a preview start.
            this.camera?.cancelAutoFocus()
            this.camera?.parameters = params

        } catch (e: Exception) {
            Log.w(TAG, "setAutoFocusMoveCallback failed", e)
        }
    }

    /**
     * start = true means the lens is moving. When it stops, the status is set to FOCUS_SUCCESS
     * with no check of whether focus succeeded.
     */
    private fun onContinuousPictureFocusMove(start: Boolean, camera: Camera?) {
        if (!start) {
            cameraStatusHolder.setFocusStatus(FocusStatus.FOCUS_SUCCESS)
        } else {
            cameraStatusHolder.setFocusStatus(FocusStatus.MOVING)
        }
    }

    /**
     * Same sequence as setupContinuousPictureFocus, but it selects FocusMode.CONTINUOUS_VIDEO when
     * continuous video is supported. applyFocusMode still chooses the driver string from the debug
     * option or continuous-picture support.
     */
    private fun setupContinuousVideoFocusInternal() {
        val camera = camera
        if (camera == null) {
            Log.w(TAG, "HardwareCamera1.setAutoFocusMoveCallback skip : camera is  null ")
            return
        }
        try {
            camera.setAutoFocusMoveCallback { start, camera ->
                onContinuousVideoFocusMove(start, camera)
            }

            cameraStatusHolder.setFocusStatus(FocusStatus.INIT)
            val params: Parameters? = this.camera?.parameters

            if (cameraParameters.isContinuousVideoSupported) {
                cameraStatusHolder.setFocusMode(FocusMode.CONTINUOUS_VIDEO)
                applyFocusMode(params!!)
            }

            if (cameraParameters.isMeteringAreaSupported) {
                params!!.meteringAreas = null
            }

            this.camera?.cancelAutoFocus()
            this.camera?.parameters = params

        } catch (e: Exception) {
            Log.w(TAG, "setAutoFocusMoveCallback failed", e)
        }
    }

    private fun onContinuousVideoFocusMove(start: Boolean, camera: Camera?) {
        if (!start) {
            cameraStatusHolder.setFocusStatus(FocusStatus.FOCUS_SUCCESS)
        } else {
            cameraStatusHolder.setFocusStatus(FocusStatus.MOVING)
        }
    }

    /**
     * With no camera it only records CLOSED. Otherwise it turns flash off and posts
     * openCameraDevice, which stops preview, then releases the device directly. The finally block
     * always clears requestedSize and resets the focus status to INIT.
     */
    private fun closeCameraInternal() {
        try {
            if (camera == null) {
                setCameraStatus(CameraStatus.CLOSED)
            } else {
                // setFlashMode and openCameraDevice both post their work to the camera thread
                // instead of running it here.
                setFlashMode(FlashMode.OFF)
                openCameraDevice()
                releaseCamera()
            }
        } catch (e: Exception) {
            setCameraStatus(CameraStatus.CLOSED)
            Log.w(TAG, e)
        } finally {
            cameraParameters.requestedSize = null
            cameraStatusHolder.setFocusStatus(FocusStatus.INIT)
        }
    }

    override fun release() {
        releaseCamera()
    }

    /**
     * Records CLOSED in every case. The device is released only from OPENED or OPENED_AND_PREVIEW.
     * If camera.release throws, the finally block still clears the field and sets CLOSED, and the
     * exception then propagates.
     */
    private fun releaseCamera() {
        if (camera == null) {
            Log.w(TAG, "HardwareCamera1.releaseInternal skip : camera is  null ")
            setCameraStatus(CameraStatus.CLOSED)
            return
        }
        // Only an OPENED or previewing camera is released. In any other status, only CLOSED is
        // recorded.
        if (cameraStatusHolder.cameraStatus() != CameraStatus.OPENED &&
            cameraStatusHolder.cameraStatus() != CameraStatus.OPENED_AND_PREVIEW
        ) {
            Log.w(TAG, "=== cameraStatus is not opened")
            setCameraStatus(CameraStatus.CLOSED)
            return
        }
        try {
            setCameraStatus(CameraStatus.CLOSING)
            camera!!.release()
        } finally {
            this.camera = null
            setCameraStatus(CameraStatus.CLOSED)
        }
    }

    @Suppress("EmptyCatchBlock")
    private fun startPreviewSafely() {
        try {
            camera!!.startPreview()
        } catch (e: Exception) {
            // do nothing
        }
    }

    // CAMERA CALL SAFELY

    private fun setCameraParameters(params: Parameters) {

        try {
            camera?.parameters = params
        } catch (e: Exception) {
            Log.w(TAG, "SetCameraParameters failed.", e)
        }
    }

    @Suppress("SwallowedException", "TooGenericExceptionCaught")
    private fun setParameterIfMatched(
        params: Parameters,
        availableKey: String,
        key: String,
        value: String,
        initValue: String
    ): Boolean {
        try {

            val supportedValues = params[availableKey]
            val currentValue = params[key]

            if (TextUtils.isEmpty(supportedValues) || TextUtils.isEmpty(currentValue)) {
                return false
            }

            // contains is a substring test on the raw supported-values string, not a match against
            // its split entries.
            if (supportedValues.contains(value) && currentValue == initValue) {
                Log.w(TAG, "params.set($key, $value)")
                params[key] = value
            }

            return params[key] == value
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun applyFlashMode(flashMode: FlashMode) {
        try {
            // A missing camera throws on !! and is only logged, like a rejected set.
            val parameters = camera?.parameters!!

            // While the torch is on, preview is started before the new flash mode is written.
            if (Parameters.FLASH_MODE_TORCH == parameters.flashMode) {
                camera!!.startPreview()
            }

            parameters.flashMode = flashMode.value
            camera?.parameters = parameters
        } catch (e: Exception) {
            Log.w(TAG, "setFlashMode", e)
        }
    }

    /**
     * A debug FocusMode string wins over everything. Without one, continuous-picture is chosen
     * only when supported; otherwise params keeps its current mode.
     */
    private fun applyFocusMode(params: Parameters) {

        val optFocusMode = debugParams.get<String>(DebugOption.FocusMode)
        if (optFocusMode != null) {
            params.focusMode = optFocusMode
        } else if (cameraParameters.isContinuousPictureSupported) {
            params.focusMode = Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
    }

    private fun applyZslIfEnabled(params: Parameters) {
        // ZSL is tried only when the debug flag is exactly true, and only switches "zsl" from
        // "off" to "on".
        if (debugParams.get<Boolean>(DebugOption.Zsl) == true) {
            setParameterIfMatched(params, "zsl-values", "zsl", "on", "off")
        }
    }

    private fun applyPreviewAndPictureSizes(params: Parameters, ratio: CameraAspectRatio) {
        // The current picture size is passed to updatePreviewSize, which chooses
        // cameraParameters.previewSize and pictureSize; both are then written to params.
        cameraParameters.updatePreviewSize(ratio, Size(params.pictureSize.width, params.pictureSize.height))
        params.setPreviewSize(cameraParameters.previewSize.width, cameraParameters.previewSize.height)
        params.setPictureSize(cameraParameters.pictureSize.width, cameraParameters.pictureSize.height)
    }

    /**
     * Skipped when usePboSync is set. Otherwise it allocates the buffer for the chosen preview
     * size and registers the buffered callback. This must run before startPreview, or frames have
     * no buffer to fill.
     */
    private fun setupPreviewCallback() {
        if (deviceParams.usePboSync) return
        allocateCallbackBuffer(camera!!, cameraParameters.previewSize)
        camera!!.setPreviewCallbackWithBuffer { data, cam ->
            onPreviewFrame(data, cam)
        }
    }

    private fun onPreviewFrame(data: ByteArray?, cam: Camera?) {

        focusCallback?.onPreviewFrame(data!!)
        // Returns the same array to the driver. Without this the buffered callback receives no
        // further frames.
        cam!!.addCallbackBuffer(data)
    }

    /**
     * Records the texture in the base class first, so a later open can attach it. It attaches to a
     * live camera only when both exist, then posts a preview start.
     */
    private fun applySurfaceTexture(surfaceTexture: SurfaceTexture?) {
        updatePreviewTexture(surfaceTexture)
        if (camera != null && surfaceTexture != null) {
            try {
                camera!!.setPreviewTexture(surfaceTexture)
                cancelAutoFocus()
            } catch (e: Exception) {
                Log.w(TAG, e.message, e)
            }
        }
    }

    override fun openCamera(cameraId: String, reason: String) {
        runOnCameraThread { openCameraInternal(reason, cameraId) }
    }

    /**
     * A null texture marks the surface as released; startPreviewInternal then closes the camera
     * instead of previewing.
     */
    override fun setPreviewTexture(surfaceTexture: SurfaceTexture?) {
        surfaceReleased = surfaceTexture == null
        runOnCameraThread { applySurfaceTexture(surfaceTexture) }
    }

    /**
     * Runs on the caller's thread. It returns 0 unless zoom is enabled and previewFormat, set from
     * maxZoom, is not 0. For front-facing it returns the change since the last stored zoom: stored
     * 3 and current 5 return 2 and store 5. Otherwise it posts applyZoomScroll and returns 0.
     */
    override fun applyZoom(
        scrollZoom: Boolean,
        scrollY: Float,
        isFrontFacing: Boolean,
        maxZoom: Int
    ): Int {
        if (camera == null) return 0
        if (!cameraParameters.isSmoothZoomSupported) return 0
        // This check also keeps applyZoomScroll from dividing by a previewFormat of 0.
        if (cameraParameters.previewFormat == 0) return 0

        try {
            val params = camera?.parameters ?: return 0

            if (isFrontFacing) {
                val zoom = params.zoom
                val oldValue = zoom - cameraParameters.jpegQuality
                cameraParameters.jpegQuality = zoom
                return oldValue
            }

            // Starting a scroll gesture drops any leftover fraction and records the current driver
            // zoom as the base.
            if (scrollZoom) {
                cameraParameters.exposureBias = 0f
                cameraParameters.jpegQuality = params.zoom
            }

            runOnCameraThread {
                applyZoomScroll(scrollY, params, maxZoom)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0
    }

    /**
     * Turns scroll distance into whole zoom steps and keeps the fractional rest in exposureBias
     * for the next call. With screen width 1080 and previewFormat 30, zoom is 36; scrollY 50 adds
     * about 1.39, so one step is applied and about 0.39 is carried over. The new level is capped
     * at previewFormat and then raised to at least maxZoom.
     */
    private fun applyZoomScroll(
        scrollY: Float,
        params: Parameters,
        maxZoom: Int
    ) {
        val screenSize = deviceParams.screenSize
        val zoom = screenSize.width / cameraParameters.previewFormat

        cameraParameters.exposureBias += scrollY / zoom
        val newValue: Int = cameraParameters.exposureBias.toInt()
        cameraParameters.exposureBias = cameraParameters.exposureBias - newValue
        val i = newValue + params.zoom
        setZoom(
            Math.max(
                maxZoom,
                Math.min(cameraParameters.previewFormat, i)
            )
        )
    }

    /**
     * Posts the change; the level in the status holder updates only when the worker runs.
     */
    fun setZoom(zoomValue: Int) {
        runOnCameraThread { applyZoomInternal(zoomValue) }
    }

    /**
     * The level is stored in the holder before the parameters are written, and setCameraParameters
     * only logs a rejected write. A refused zoom can therefore still show as the current level.
     */
    private fun applyZoomInternal(zoomValue: Int) {
        try {

            val targetCamera = camera ?: return
            val params = targetCamera.parameters ?: return
            params.zoom = zoomValue
            cameraStatusHolder.setZoomLevel(zoomValue)

            setCameraParameters(params)
        } catch (e: Exception) {
            Log.w(TAG, "setZoom", e)
        }
    }

    /**
     * Posts setupContinuousPictureFocus, which starts continuous-picture focus and does not start
     * the preview itself.
     */
    override fun startPreview() {
        runOnCameraThread {
            setupContinuousPictureFocus()
        }
    }

    /**
     * Posts setupContinuousVideoFocusInternal, which leaves preview running.
     */
    override fun stopPreview() {
        runOnCameraThread {
            setupContinuousVideoFocusInternal()
        }
    }

    fun closeCameraAsync() {
        runOnCameraThread {
            closeCameraInternal()
        }
    }

    /**
     * Posts startPreviewSafely, which calls the driver's startPreview and ignores failures.
     */
    override fun closeCamera() {
        runOnCameraThread {
            startPreviewSafely()
        }
    }

    /**
     * The null check runs on the calling thread. The flash change itself runs later on the camera
     * thread and reads camera again there.
     */
    override fun setFlashMode(flashType: FlashMode) {

        if (camera == null) {
            Log.w(TAG, "setFlashMode : camera is not open.  flashType:$flashType")
            return
        }

        Objects.toString(flashType)

        runOnCameraThread {
            applyFlashMode(flashType)
        }
    }

    /**
     * Returns true only for a numeric id whose camera faces front. Non-numeric ids, back cameras
     * and lookup failures give false. openCameraSafely passes this result to orientationHelper.
     */
    override fun isCameraAvailable(cameraId: String): Boolean {
        return try {
            val info = Camera.CameraInfo()
            val id = cameraId.toIntOrNull() ?: return false
            Camera.getCameraInfo(id, info)
            info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Posts startPreviewInternal; it does not cancel a running driver autofocus.
     */
    override fun cancelAutoFocus() {

        runOnCameraThread {
            startPreviewInternal()
        }
    }

    @Suppress("SwallowedException", "TooGenericExceptionCaught", "ThrowingInnerException")
    private fun startPreviewInternal() {

        // A second start request while already previewing is a no-op, so repeated texture or focus
        // calls do not restart preview.
        if (cameraStatusHolder.cameraStatus() == CameraStatus.OPENED_AND_PREVIEW) {
            Log.w(TAG, "=== cameraStatus is already open_and_preview")
            return
        }

        if (cameraStatusHolder.cameraStatus() != CameraStatus.OPENED || camera == null || surfaceReleased) {
            Log.w(TAG, "=== cameraStatus is not opened")
            return
        }

        var retry = false
        try {
            setupPreviewCallback()
            camera!!.startPreview()

            // Face detection must start after startPreview; it is skipped when the driver reports
            // no face support.
            startFaceDetectionIfSupported(camera!!)

            cameraStatusHolder.setFocusStatus(FocusStatus.INIT)
            // OPENED_AND_PREVIEW is set only after every step above succeeds.
            setCameraStatus(CameraStatus.OPENED_AND_PREVIEW)
            retryCount2 = 0
        } catch (e: Exception) {
            retry = true
            Log.e(TAG, e.message, e)
        } finally {
            if (retry) {
                retryCount2++

                if (surfaceReleased) {
                    closeCameraAsync()
                } else if (retryCount2 < CAMERA_RETRY_COUNT) {
                    closeCameraAsync()
                    // Reopens through the camera thread with the current camera id and an empty
                    // reason.
                    openCamera(cameraId2, "")
                } else {
                    focusCallback?.onReturnToPreview()
                }
            } else if (!surfaceReleased) {
                focusCallback?.onReturnToPreview()
            } else {
                closeCameraAsync()
            }
        }
    }

    @Suppress("SwallowedException")
    private fun startFaceDetectionIfSupported(camera: Camera) {
        try {
            val params = camera.parameters ?: return
            if (params.maxNumDetectedFaces > 0) {
                camera.startFaceDetection()
            }
        } catch (e: Exception) {
            Log.w(TAG, "HwFaceDetection failed.", e)
        }
    }

    /**
     * Posts stopPreviewInternal; despite the name, no device is opened.
     */
    override fun openCameraDevice() {
        runOnCameraThread {
            stopPreviewInternal()
        }
    }

    /**
     * Stops preview only when a camera exists and the status is ready for preview. It clears the
     * frame callback, stops face detection, stops preview, and returns the status to OPENED so
     * preview can be started again.
     */
    private fun stopPreviewInternal() {

        if (camera == null) {
            return
        }

        if (!cameraStatusHolder.cameraStatus().isReadyToPreview) {
            Log.w(TAG, "=== cameraStatus is not OPENED_AND_PREVIEW")
            return
        }

        val cam = camera!!
        cam.setPreviewCallback(null)
        stopFaceDetectionIfSupported(cam)
        cam.stopPreview()

        cameraStatusHolder.setFocusStatus(FocusStatus.INIT)
        setCameraStatus(CameraStatus.OPENED)
    }

    @Suppress("SwallowedException")
    private fun stopFaceDetectionIfSupported(cam: Camera) {
        try {
            val params = cam.parameters ?: return
            if (params.maxNumDetectedFaces > 0) {
                cam.stopFaceDetection()
            }
        } catch (e: Exception) {
            // do nothing.
        }
    }

    /**
     * The focus mode and FOCUSING status are set on the calling thread before the worker runs. If
     * the worker skips because the status is not ready, no result is reported and the status stays
     * FOCUSING.
     */
    override fun startFocus(point: Point, viewSize: Size, areaSize: Int) {
        cameraStatusHolder.setFocusMode(FocusMode.MANUAL)
        cameraStatusHolder.setFocusStatus(FocusStatus.FOCUSING)
        runOnCameraThread { focusAtInternal(point, areaSize, viewSize) }
    }

    /**
     * Records the preview flag, starts a new debugLog entry, and posts a still capture.
     */
    override fun setAutoExposureLock(startPreview: Boolean) {
        setPreviewStarted(startPreview)
        debugLog = currentTimestamp() + " takePicture start, cameraId " + cameraId2 + " \n"
        runOnCameraThread { takePictureInternal(startPreview) }
    }

    /**
     * Disables the shutter sound and asks only for the JPEG callback. When showLoadingImage is
     * true, a 5000 ms timeout is armed. On failure the status goes back to OPENED_AND_PREVIEW and
     * the log is reported and cleared.
     */
    private fun takePictureInternal(showLoadingImage: Boolean) {
        try {

            camera!!.enableShutterSound(false)
            camera!!.takePicture(null, null, null) { data, cam ->
                onPreviewSave(data, cam)
            }

            if (showLoadingImage) {
                HardwareCamera.handler.postDelayed(takePictureTimeoutRunnable, 5000)
            }
        } catch (e: Exception) {
            setCameraStatus(CameraStatus.OPENED_AND_PREVIEW)
            debugLog += currentTimestamp() + "Take Picture capture failed: $e \n"
            focusCallback?.onCameraError(null, debugLog)
            debugLog = null
        }
    }

    /**
     * Cancels the capture timeout before passing the data on, along with
     * cameraParameters.zoomLevel, the value updateCameraCapabilities gets from
     * computeDisplayOrientation.
     */
    private fun onPreviewSave(data: ByteArray?, cam: Camera?) {

        focusCallback!!.onTakeStarted()
        HardwareCamera.handler.removeCallbacks(takePictureTimeoutRunnable)
        focusCallback!!.onPreviewSave(data, cameraParameters.zoomLevel)
    }

    private val takePictureTimeoutRunnable = Runnable { onTakePictureTimeout() }

    /**
     * Reports the accumulated log as an error, delivers null image data with 0 so the caller can
     * leave its waiting state, then tries to reconnect the device, ignoring any failure.
     */
    @Suppress("SwallowedException")
    private fun onTakePictureTimeout() {

        debugLog += currentTimestamp() + " Take Picture Timeout \n"
        focusCallback?.onCameraError(null, debugLog)
        focusCallback?.onPreviewSave(null, 0)

        try {
            camera?.reconnect()
        } catch (e: Exception) {
            // do nothing
        }
    }

    override fun getCameraCount(): Int {
        return Camera.getNumberOfCameras()
    }

    /**
     * Lists each camera index as front or back; any other facing is left out. If a lookup throws,
     * the cameras found so far are returned.
     */
    private fun getAvailableCameras(): List<CameraInfo> {

        val list = mutableListOf<CameraInfo>()

        return try {
            val count = Camera.getNumberOfCameras()

            var i = 0
            while (i < count) {
                val cameraInfo = Camera.CameraInfo()
                Camera.getCameraInfo(i, cameraInfo)

                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    list.add(CameraInfo("$i", true, false))
                }
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    list.add(CameraInfo("$i", false, false))
                }

                i++
            }
            list
        } catch (e: Exception) {
            Log.w(TAG, e)
            list
        }
    }

    /**
     * Builds a new capabilities object from the live parameters and replaces cameraParameters with
     * it. Sizes are copied into android.util.Size, and null driver lists become empty lists.
     */
    @Suppress("MagicNumber")
    private fun updateCameraCapabilities() {
        if (camera == null) {
            return
        }

        val settings = CameraSettings(deviceParams, debugParams)
        val parameters = camera!!.parameters!!
        settings.isSmoothZoomSupported = parameters.isZoomSupported
        if (settings.isSmoothZoomSupported) {
            settings.previewFormat = parameters.maxZoom
            if (cameraParameters.previewFormat == 0) {
                cameraParameters.isSmoothZoomSupported = false
            }
        }
        settings.previewSizes = parameters.supportedPreviewSizes.map { size ->
            Size(size.width, size.height)
        }

        settings.supportedSizes = parameters.supportedPictureSizes.map { size ->
            Size(size.width, size.height)
        }

        // Keeps preview sizes wider than 16:9: 2340x1080 (about 2.17) passes, while 1920x1080
        // equals 16:9 and is left out. The same list is stored in supportedFpsRanges below.
        settings.supportedExposureValues = settings.previewSizes.filter {
            it.width.toFloat() / it.height > 16f / 9f
        }

        settings.supportedFpsRanges = settings.previewSizes.filter {
            it.width.toFloat() / it.height > 16f / 9f
        }

        settings.flashModes = filterFlashModes(parameters.supportedFlashModes)
        settings.supportedVideoSizes = parameters.supportedFocusModes ?: emptyList()
        settings.supportedFocusModes = parameters.supportedSceneModes ?: emptyList()
        settings.supportedWhiteBalance = parameters.supportedWhiteBalance ?: emptyList()

        val camInfo = Camera.CameraInfo()
        // Looks up info for the camera now recorded in the status holder, which openCameraSafely
        // sets before this runs.
        Camera.getCameraInfo(currentCameraId2, camInfo)
        settings.maxFaces = camInfo.orientation
        settings.zoomLevel = ImageOrientation.computeDisplayOrientation(
            activity, settings.maxFaces, camInfo
                .facing == Camera.CameraInfo.CAMERA_FACING_FRONT
        )
        settings.maxZoomRatio = parameters.horizontalViewAngle
        settings.minZoomRatio = parameters.verticalViewAngle

        cameraParameters = settings
    }

    /**
     * A non-numeric current id becomes 0.
     */
    private val currentCameraId2: Int
        get() {
            return try {
                cameraId2.toInt()
            } catch (e: Exception) {
                0
            }
        }

    companion object {

        @Suppress("TopLevelPropertyNaming")
        private const val TAG = "HardwareCamera"

        private const val CAMERA_RETRY_COUNT = 3
    }

    /**
     * Runs at construction, so cameraSelector knows the device's cameras before any id is resolved
     * or opened.
     */
    init {
        cameraSelector.setCameras(getAvailableCameras())
    }
}
