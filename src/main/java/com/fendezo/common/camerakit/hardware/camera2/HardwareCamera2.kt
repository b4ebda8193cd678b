/*
 * Drives one Android Camera2 device: it lists the cameras that output both JPEG and YUV, opens a
 * chosen id, and runs a repeating preview request into a SurfaceTexture and, unless preview frames
 * are disabled, an ImageReader whose frames become NV21 byte arrays. Opening follows a fixed
 * chain: openCamera, then setupCharacteristics, then the onOpened callback, then
 * startPreviewSurface, createPreviewRequest, startPreview and finally onConfigured, which installs
 * the session and repeating request. All controls edit one shared requestBuilder and resubmit it
 * through updateRepeatingRequest. Taking a picture is a state machine kept in captureState:
 * takePicture starts runDecideCapture, previewCallback advances the state on each capture result,
 * and captureStillImage then resumePreview end it.
 */
package com.fendezo.common.camerakit.hardware.camera2

import android.app.Activity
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
import com.fendezo.common.camerakit.hardware.HardwareCamera.CameraStatus
import com.fendezo.common.camerakit.hardware.model.FlashMode
import com.fendezo.common.camerakit.hardware.model.FocusMode
import com.fendezo.common.camerakit.hardware.model.FocusStatus
import com.fendezo.common.camerakit.hardware.model.SpecialSceneMode
import com.fendezo.common.camerakit.model.CameraChangeAction

import java.util.concurrent.atomic.AtomicBoolean

import android.hardware.Camera.CameraInfo
import unnamed.CameraPreferences
import unnamed.CameraCapabilities as CameraSettings
import unnamed.KeyedObjectStore as DebugParams
import unnamed.DefaultCamera2Helper
import unnamed.DeviceParams
import com.linecorp.kuru.impl.OrientationUtil
import unnamed.RequestBuilder
import unnamed.VendorCamera2Helper
import unnamed.YuvConverter

/**
 * Holds one request builder, session, image reader and capture state for the open device.
 * releaseCamera sets them all back to null, so each method that uses them either null-checks first
 * or asserts with !!.
 */
class HardwareCamera2(
    activity: Activity,
    deviceParams: DeviceParams,
    debugParams: DebugParams
) : HardwareCamera(activity, deviceParams, debugParams) {
    /**
     * Last request built from requestBuilder. updateRepeatingRequest, createPreviewRequest,
     * onConfigured and resumePreview rebuild it, while startPreviewSurface resubmits it unchanged
     * when a session already exists.
     */
    private var captureRequest: CaptureRequest? = null
    private var captureSession: CameraCaptureSession? = null
    /**
     * Reused NV21 buffer of width*height*3/2 bytes, for example 1280x720 gives 1,382,400 bytes.
     * Every preview frame is written into this same array, and the same array is handed to
     * onPreviewFrame.
     */
    private var yuvBuffer: ByteArray? = null
    private var imageReader: ImageReader? = null
    /**
     * Tracks whether the last continuous-AF report counted as locked, so the FocusStatus changes
     * only on a transition and not on every frame.
     */
    private var focusLocked: Boolean = false
    /**
     * Real maximum digital zoom ratio of the sensor, or 0 when zoom is unsupported. The settings'
     * max zoom is a separate 0..100 step scale, and computeCropRegion combines the two.
     */
    private var maxZoom: Float = 0f
    /**
     * Face detect mode chosen by getFaceDetectMode. A value of 0 keeps face detection and the
     * face-priority scene out of the preview request.
     */
    private var faceDetectMode: Int = 0
    /**
     * Set when openCamera is called while a previous open is still OPENING. The pending onOpened
     * then closes the device it just received instead of keeping it.
     */
    private var openRequested: Boolean = false
    /**
     * Diagnostic text that open, close and capture steps keep appending to, and that is passed to
     * onError. String templates print a null value as "null", and takePicture starts it over.
     */
    private var logBuffer: String? = null
    /**
     * The wrapped preview callback made by sessionHelper in onConfigured. It stays null until a
     * session has been configured, and updateRepeatingRequest, triggerAf and resumePreview pass it
     * on.
     */
    private var captureCallback: CameraCaptureSession.CaptureCallback? = null
    private var cameraDevice: CameraDevice? = null
    private var surfaceTexture: SurfaceTexture? = null
    private var previewSurface: Surface? = null
    private var requestBuilder: RequestBuilder? = null
    private val sessionHelper: Camera2Helper
    /**
     * Still-capture state read by previewCallback.process. Preview means no capture is in
     * progress, and captureStillImage, resumePreview, triggerPrecapture and runDecideCapture move
     * it along.
     */
    private var captureState: CaptureState
    private val cameraManager: CameraManager = activity.getSystemService("camera") as CameraManager
    /**
     * Cleared when a tap-to-focus metering starts. It is set again when an AF_MODE_AUTO scan
     * reaches a locked state in onAutoFocusState.
     */
    private var afPending: Boolean = true
    /**
     * Latest AF state taken from any capture result. It is null when a result lacks the key, and
     * runDecideCapture then skips both AF branches.
     */
    private var afState: Int? = 0
    private var aeState: Int? = 0
    private var flashMode: FlashMode = FlashMode.OFF
    /**
     * Copy of the active pixel array filled in setupCharacteristics. The still-capture and
     * resumed-preview crop regions are derived from it.
     */
    private val sensorRect: Rect = Rect()
    /**
     * Posted 10 s after takePicture(true), and removed by the JPEG callback in captureStillImage.
     * If it runs, the picture attempt is reported as failed.
     */
    private val timeoutRunnable: Runnable = Runnable { this.onTakePictureTimeout() }

    /**
     * Receives every preview result, partial or complete, and sends it to process, which acts
     * according to captureState.
     */
    private val previewCallback: CameraCaptureSession.CaptureCallback = object : CameraCaptureSession.CaptureCallback() {
        // Used for AF_MODE_AUTO (tap focus). State 4 (FOCUSED_LOCKED) reports success and state 5
        // (NOT_FOCUSED_LOCKED) reports failure. Scanning states report nothing, so one tap yields
        // a single result once the scan locks.
        private fun onAutoFocusState(state: Int) {
            if (afPending) {
                return
            }
            if (state != 4) {
                if (state == 5) {
                    notifyFocusResult(false)
                    afPending = true
                }
            } else {
                notifyFocusResult(true)
                afPending = true
            }
        }

        // Toggles focusLocked for continuous AF. Values 2, 4 or 6 while unlocked set it and
        // report FOCUS_SUCCESS. A value of 1 while locked clears it and reports MOVING. A
        // repeated value in the same direction changes nothing.
        private fun onContinuousFocusState(state: Int) {
            if (state != 1) {
                if ((state == 2 || state == 4 || state == 6) && !focusLocked) {
                    focusLocked = true
                    getState().setFocusStatus(FocusStatus.FOCUS_SUCCESS)
                }
            } else if (focusLocked) {
                focusLocked = false
                getState().setFocusStatus(FocusStatus.MOVING)
            }
        }

        // Chooses the handler by AF mode: 4 (CONTINUOUS_PICTURE) goes to onContinuousFocusState,
        // and 1 (AUTO) goes to onAutoFocusState. Any other mode, such as 3 (CONTINUOUS_VIDEO),
        // produces no focus status at all.
        private fun processFocus(result: CaptureResult) {
            val afMode = result.get(CaptureResult.CONTROL_AF_MODE)
            val afStateValue = result.get(CaptureResult.CONTROL_AF_STATE)
            if (afStateValue != null) {
                var number: Int? = null
                if (afMode != null && afMode.toInt() == 4) {
                    onContinuousFocusState(afStateValue.toInt())
                    if (afStateValue != afState) {
                        number = afStateValue
                    }
                    if (number != null) {
                        afState = afStateValue
                    }
                } else if (afMode != null && afMode.toInt() == 1) {
                    onAutoFocusState(afStateValue.toInt())
                    if (afStateValue != afState) {
                        number = afStateValue
                    }
                    if (number != null) {
                        afState = afStateValue
                    }
                }
            }
        }

        // Completes a metering-only tap. startFocusMetering turns AE lock on, and the first result
        // showing the lock clears it in the builder, resubmits the repeating request and reports
        // success.
        private fun processAeLock(result: CaptureResult) {
            val aeLock = result.get(CaptureResult.CONTROL_AE_LOCK)
            if (aeLock != null && aeLock) {
                val builder = requestBuilder
                if (builder != null) {
                    builder.set(CaptureRequest.CONTROL_AE_LOCK, false)
                    this@HardwareCamera2.updateRepeatingRequest()
                }
                notifyFocusResult(true)
            }
        }

        // Records the AF and AE states before dispatching, so that runDecideCapture, called from
        // the WaitingScan branch, sees this frame's values.
        private fun process(result: CaptureResult) {
            afState = result.get(CaptureResult.CONTROL_AF_STATE)
            aeState = result.get(CaptureResult.CONTROL_AE_STATE)
            val state = captureState
            if (state == CaptureState.Preview) {
                processFocus(result)
                processAeLock(result)
                return
            }
            if (state == CaptureState.WaitingScan) {
                // While AF is still scanning, the decision is rerun on every frame until the AF
                // state leaves the scanning values.
                runDecideCapture()
                return
            }
            if (state == CaptureState.WaitingLock) {
                processWaitingLock(result)
                return
            }
            // Reached only after the precapture capture completes in triggerPrecapture. The still
            // image is taken on the first frame whose AE state is no longer 5.
            if (state == CaptureState.WaitingNonPrecapture) {
                val currentAeState = aeState
                StringBuilder().append("previewCaptureCallback.process.WaitingNonPrecapture ").append(currentAeState)
                val latestAeState = aeState
                // AE still in PRECAPTURE: keep waiting
                if (latestAeState != null && latestAeState == 5) {
                    return
                }
                captureStillImage()
            }
        }

        // Runs after triggerAf has started a scan. Once AF locks (4 or 5), the picture is taken at
        // once if AE is converged (2) or not reported; otherwise a precapture runs first. For
        // example, AF 4 with AE 4 leads to triggerPrecapture. Any state not handled here waits for
        // the next frame.
        private fun processWaitingLock(result: CaptureResult) {
            val afStateValue = result.get(CaptureResult.CONTROL_AF_STATE)
            if (afStateValue == null) {
                if (result is TotalCaptureResult) {
                    captureStillImage()
                }
                return
            }
            if (4 == afStateValue || 5 == afStateValue) {
                val aeStateValue = result.get(CaptureResult.CONTROL_AE_STATE)
                if (aeStateValue != null && aeStateValue != 2) {
                    triggerPrecapture()
                    return
                } else {
                    captureStillImage()
                    return
                }
            }
            // An inactive AF state is final only on devices without continuous focus. AF states 1
            // and 2 are accepted as they are, so a capture that is waiting for a lock cannot
            // stall.
            if (afStateValue == 0 && !this@HardwareCamera2.getSettings().isContinuousFocusSupported()) {
                captureStillImage()
            } else if (afStateValue == 1 || afStateValue == 2) {
                captureStillImage()
            }
        }

        // Complete results are processed as well as partial ones, so one frame can run process
        // twice. Each state branch has to tolerate being entered again.
        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            super.onCaptureCompleted(session, request, result)
            process(result)
        }

        // Partial results let the state machine advance before the full frame metadata arrives.
        override fun onCaptureProgressed(session: CameraCaptureSession, request: CaptureRequest, partialResult: CaptureResult) {
            super.onCaptureProgressed(session, request, partialResult)
            process(partialResult)
        }
    }

    init {
        // The vendor helper is used only when deviceParams asks for it and usesLegacyApi is true.
        // On the four device models listed in usesLegacyApi, DefaultCamera2Helper is always
        // chosen.
        this.sessionHelper = if (deviceParams.useVendorSdk() && this.usesLegacyApi()) VendorCamera2Helper(activity) else DefaultCamera2Helper()
        this.captureState = CaptureState.Preview
        // The camera list is built here, before any settings exist. Building it queries
        // CameraManager for every id and computes each camera's field of view.
        this.getSettingsProvider().setCameras(this.getCameraList())
        this.setSettingsFrom(CameraSettings(deviceParams, debugParams))
    }

    /**
     * Starts an AE precapture with a single one-shot capture. While the state is
     * WaitingPrecapture, process has no branch for it, so preview frames are ignored until this
     * capture's completion moves the state to WaitingNonPrecapture.
     */
    private fun triggerPrecapture() {
        try {
            val builder = this.requestBuilder
            if (builder != null) {
                builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, 1)
                this.captureState = CaptureState.WaitingPrecapture
                val session = this.captureSession
                if (session != null) {
                    session.capture(builder.build(), object : CameraCaptureSession.CaptureCallback() {
                        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
                            captureState = CaptureState.WaitingNonPrecapture
                        }
                    }, HardwareCamera.getCameraHandler())
                }
                // The trigger is reset on the shared builder right away, so later repeating
                // requests built from it do not trigger precapture again.
                builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, 0)
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Maps FlashMode onto the AE and flash keys. OFF gives AE mode 1 with flash 0, TORCH gives AE
     * mode 1 with flash 2, AUTO gives AE mode 2 and ON gives AE mode 3. An unsupported mode leaves
     * the builder untouched. The resubmit always uses the shared requestBuilder, not the builder
     * passed in.
     */
    private fun setFlashModeOnBuilder(builder: RequestBuilder, mode: FlashMode) {
        StringBuilder().append("flashType=").append(mode)
        if (this.getSettings().isFlashModeSupported(mode)) {
            if (mode == FlashMode.OFF) {
                builder.set(CaptureRequest.CONTROL_AE_MODE, 1)
                builder.set(CaptureRequest.FLASH_MODE, 0)
            } else if (mode == FlashMode.TORCH) {
                builder.set(CaptureRequest.CONTROL_AE_MODE, 1)
                builder.set(CaptureRequest.FLASH_MODE, 2)
            } else if (mode == FlashMode.AUTO) {
                builder.set(CaptureRequest.CONTROL_AE_MODE, 2)
            } else if (mode == FlashMode.ON) {
                builder.set(CaptureRequest.CONTROL_AE_MODE, 3)
            }
            this@HardwareCamera2.updateRepeatingRequest()
        }
    }

    /**
     * flashMode is stored only when a builder exists. Without an open preview the call leaves the
     * remembered mode unchanged.
     */
    private fun applyFlashModeOnThread(mode: FlashMode) {
        val builder = this.requestBuilder
        if (builder != null) {
            this.flashMode = mode
            this.setFlashModeOnBuilder(builder, mode)
        }
    }

    /**
     * When preview frames are disabled, imageReader stays null, and createPreviewRequest,
     * startPreview and resumePreview then add only the preview surface.
     */
    private fun createImageReader() {
        if (this.getRecording().isPreviewFrameDisabled()) {
            return
        }
        val reader = this.imageReader
        if (reader != null) {
            reader.close()
        }
        // The buffer is reallocated only when the preview size changes. For example, 1920x1080
        // needs 1920*1080*3/2 = 3,110,400 bytes.
        if (this.yuvBuffer?.size == (this.getSettings().getPreviewSize().width * this.getSettings().getPreviewSize().height * 3) / 2) {
            // buffer already correct size
        } else {
            this.yuvBuffer = ByteArray((this.getSettings().getPreviewSize().width * this.getSettings().getPreviewSize().height * 3) / 2)
        }
        // Format 35 is YUV_420_888 with maxImages 1, so each image has to be closed before the
        // next one can be acquired. That is why the listener closes it right after conversion.
        imageReader = ImageReader.newInstance(this.getSettings().getPreviewSize().width, this.getSettings().getPreviewSize().height, 35, 1)
        // A null handler means the listener runs on the looper of the thread that calls
        // createImageReader.
        imageReader!!.setOnImageAvailableListener({ source ->
            val image = source.acquireNextImage()
            if (image != null) {
                val start = SystemClock.elapsedRealtime()
                val data = this.convertYuv(image)
                val elapsed = SystemClock.elapsedRealtime() - start
                StringBuilder().append("convertYUV420ToNV21 elapsed=").append(elapsed)
                image.close()
                // convertYuv returns null when the image size does not match the preview size, and
                // such frames are dropped without notice.
                if (data != null) {
                    val callback = this.getCallback()
                    callback?.onPreviewFrame(data)
                }
            }
        }, null)
    }

    /**
     * A null texture is only passed on to onSurfaceTextureAvailable. With a device but no builder
     * yet, preview starts at once. If a builder already exists, the camera is reopened so that the
     * session is rebuilt against the new Surface.
     */
    private fun handleSurfaceTexture(texture: SurfaceTexture?) {
        this.onSurfaceTextureAvailable(texture)
        if (texture != null) {
            previewSurface?.release()
            previewSurface = Surface(texture)
            surfaceTexture = texture
            if (requestBuilder == null) {
                if (this.cameraDevice != null) {
                    startPreviewSurface()
                }
            } else {
                this.openCamera(this.getCameraId(), " setPreviewTexture ")
            }
        }
    }

    /**
     * Does nothing without a session, a builder and an opened status. Builder changes made earlier
     * are not lost, because onConfigured builds its first request from the same builder.
     */
    private fun updateRepeatingRequest() {
        if (this.captureSession == null || this.requestBuilder == null) {
            return
        }
        if (!this.getState().getStatus().isOpened()) {
            return
        }
        val builder = this.requestBuilder!!
        this.captureRequest = builder.build()
        val session = this.captureSession!!
        val request = this.captureRequest!!
        session.setRepeatingRequest(request, this.captureCallback, HardwareCamera.getCameraHandler())
    }

    /**
     * The repeating request is resubmitted only when the helper reports both that the mode changed
     * and that it applied the mode to the builder.
     */
    private fun setSpecialSceneMode(mode: SpecialSceneMode, enabled: Boolean) {
        if (this.sessionHelper.setSpecialSceneMode(mode, enabled) && this.sessionHelper.applySceneMode(this.requestBuilder)) {
            this.updateRepeatingRequest()
        }
    }

    /**
     * Keeps only AF modes 1, 2 and 4, then maps 1 and 2 to MANUAL and 4 to CONTINUOUS_PICTURE.
     * distinct merges the duplicates: [0,1,2,3,4] becomes [1,2,4], then [MANUAL, MANUAL,
     * CONTINUOUS_PICTURE], then [MANUAL, CONTINUOUS_PICTURE]. A missing region count becomes 0.
     */
    private fun fillAfCapabilities(characteristics: CameraCharacteristics, settings: CameraSettings) {
        val maxAe = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) ?: 0
        val maxAf = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) ?: 0
        val modes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
        val list = if (modes != null) {
            val supportedModes = ArrayList<Int>()
            for (mode in modes) {
                if (mode == 1 || mode == 4 || mode == 2) {
                    supportedModes.add(mode)
                }
            }
            val collection = ArrayList<FocusMode>(supportedModes.size)
            for (mode in supportedModes) {
                when (mode) {
                    1, 2 -> collection.add(FocusMode.MANUAL)
                    3 -> collection.add(FocusMode.CONTINUOUS_VIDEO)
                    4 -> collection.add(FocusMode.CONTINUOUS_PICTURE)
                    else -> collection.add(FocusMode.NONE)
                }
            }
            collection.distinct().toList()
        } else {
            emptyList()
        }
        settings.setFocusCapabilities(maxAe, maxAf, list)
    }

    /**
     * Keeps FlashMode values in declaration order, filtered by supportsFlashMode. OFF is always
     * included, so the list is never empty.
     */
    private fun fillFlashModes(characteristics: CameraCharacteristics, settings: CameraSettings) {
        val collection = ArrayList<FlashMode>()
        for (mode in FlashMode.values()) {
            if (this.supportsFlashMode(characteristics, mode)) {
                collection.add(mode)
            }
        }
        settings.setFlashModes(collection.toList())
    }

    /**
     * Zoom counts as supported only when the maximum digital zoom is above 1. The UI scale is then
     * 0..100 while maxZoom keeps the real ratio; for example, 4.0 gives max 100 and maxZoom 4.0.
     */
    private fun fillZoomInfo(characteristics: CameraCharacteristics, settings: CameraSettings) {
        val maxDigitalZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
        this.getSettings().setZoomSupported(maxDigitalZoom != null && maxDigitalZoom > 1.0f)
        settings.setMaxZoom(if (this.getSettings().isZoomSupported()) 100 else 0)
        this.maxZoom = if (this.getSettings().isZoomSupported() && maxDigitalZoom != null) maxDigitalZoom else 0.0f
    }

    /**
     * Ignored without a device or when max zoom is 0. The level is stored in state and becomes a
     * crop of the active array. The level is not clamped here; applyZoomDelta clamps it before
     * posting.
     */
    private fun applyZoom(level: Int) {
        val device = this.cameraDevice
        if (device != null && this.getSettings().getMaxZoom() != 0) {
            val id = device.id
            val characteristics = this.getCameraCharacteristics(id)
            var builder: RequestBuilder? = null
            val rect = characteristics?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
            if (rect != null) {
                val current = this.requestBuilder
                builder = current
                if (current != null) {
                    this.getState().setZoom(level)
                    current.set(CaptureRequest.SCALER_CROP_REGION, this.computeCropRegion(rect))
                    this.updateRepeatingRequest()
                    builder = current
                }
                this.requestBuilder = builder
            }
        }
    }

    /**
     * Reports the timeout in two ways: first onError with the log, then onPictureTaken with null
     * bytes and orientation 0. It then aborts in-flight captures, and any exception from the abort
     * is ignored.
     */
    private fun onTakePictureTimeout() {
        this.logBuffer = "${this.logBuffer}${this.getLogPrefix()} Take Picture Timeout \n"
        val callback = this.getCallback()
        callback?.onError(null, this.logBuffer)
        val callback2 = this.getCallback()
        callback2?.onPictureTaken(null, 0)
        try {
            this.captureSession?.abortCaptures()
        } catch (e: Exception) {
        }
    }

    /**
     * Fills the settings for cameraId before the device opens, so sizes, orientation, zoom and
     * focus data are ready when onOpened runs. If the characteristics cannot be read, the settings
     * keep their earlier values.
     */
    private fun setupCharacteristics(cameraId: String) {
        val characteristics = this.getCameraCharacteristics(cameraId)
        if (characteristics != null) {
            val rect = this.sensorRect
            // A missing active array becomes an empty Rect, so crop regions computed from
            // sensorRect then start from a zero-size rectangle.
            var activeArray = this.getCameraCharacteristics(cameraId)?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
            if (activeArray == null) {
                activeArray = Rect()
            }
            rect.set(activeArray)
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            val settings = this.getSettings()
            settings.setPreviewSizes(this.getPreviewSizes(map))
            settings.setPictureSizes(this.getJpegSizes(map))
            val previewSizes = settings.getPreviewSizes()
            val widePreviewSizes = ArrayList<Size>()
            for (item in previewSizes) {
                // The threshold 1.7777778 is 16/9.
                if (item.width.toFloat() / item.height > 1.7777778f) {
                    widePreviewSizes.add(item)
                }
            }
            settings.setWidePreviewSizes(widePreviewSizes)
            val pictureSizes = settings.getPictureSizes()
            val widePictureSizes = ArrayList<Size>()
            for (item in pictureSizes) {
                if (item.width.toFloat() / item.height > 1.7777778f) {
                    widePictureSizes.add(item)
                }
            }
            settings.setWidePictureSizes(widePictureSizes)
            val orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)
            // A missing sensor orientation counts as 0 degrees when display orientation is
            // derived.
            val sensorOrientation: Int = orientation ?: 0
            settings.setSensorOrientation(sensorOrientation)
            settings.setDisplayOrientation(OrientationUtil.getDisplayOrientation(this.getActivity(), settings.getSensorOrientation(), this.isFrontFacing(cameraId)))
            settings.setFieldOfView(this.computeFieldOfView(characteristics))
            settings.setDefaultZoom(this.getDefaultZoom(), null)
            this.fillAfCapabilities(characteristics, settings)
            this.fillZoomInfo(characteristics, settings)
            this.fillFlashModes(characteristics, settings)
            // Read here so that createPreviewRequest can add face detection to the first preview
            // request.
            this.faceDetectMode = this.getFaceDetectMode(characteristics)
            val level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
            val hardwareLevel: Int = level ?: 0
            settings.setHardwareLevel(hardwareLevel)
            // The helper sees the settings last, after every standard field has been filled.
            this.sessionHelper.applyCharacteristics(settings, characteristics)
        }
    }

    /**
     * Marks focus as MANUAL and FOCUSING, then takes one of three paths. With focus areas, it sets
     * the AF region and AUTO mode, resubmits, and triggers a scan that ends in onAutoFocusState.
     * With metering only, it sets the AE region and lock, which processAeLock completes. With
     * neither, it reports failure at once. requestBuilder must be non-null.
     */
    private fun startFocusMetering(rectF: RectF) {
        this.getState().setFocusMode(FocusMode.MANUAL)
        this.getState().setFocusStatus(FocusStatus.FOCUSING)
        var rect = this.getCameraCharacteristics(this.getCameraId())?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
        if (rect == null) {
            rect = Rect()
        }
        // The area is scaled to the active array. For example, (0.4,0.4,0.6,0.6) on a 4000x3000
        // array gives (1600,1200,2400,1800).
        val meteringRect = this.mapToSensorRect(rectF, rect.width(), rect.height())
        val rectangle = MeteringRectangle(meteringRect, 1)
        if (this.getSettings().isFocusAreaSupported()) {
            this.afPending = false
            this.cancelAfTrigger(this.requestBuilder!!)
            this.requestBuilder!!.set(CaptureRequest.CONTROL_AF_REGIONS, arrayOf(rectangle))
            this.requestBuilder!!.set(CaptureRequest.CONTROL_AF_MODE, 1)
            if (this.getSettings().isMeteringAreaSupported()) {
                this.requestBuilder!!.set(CaptureRequest.CONTROL_AE_REGIONS, arrayOf(rectangle))
                this.requestBuilder!!.set(CaptureRequest.CONTROL_AE_LOCK, true)
            }
            this.updateRepeatingRequest()
            this.triggerAf()
        } else if (this.getSettings().isMeteringAreaSupported()) {
            this.afPending = false
            this.cancelAfTrigger(this.requestBuilder!!)
            this.requestBuilder!!.set(CaptureRequest.CONTROL_AE_REGIONS, arrayOf(rectangle))
            this.requestBuilder!!.set(CaptureRequest.CONTROL_AE_LOCK, true)
            this.updateRepeatingRequest()
        } else {
            this.notifyFocusResult(false)
        }
    }

    /**
     * Scales by the given width and height and rounds to whole pixels. matrix.mapRect overwrites
     * the passed RectF in place, so the caller's rectangle is changed too.
     */
    private fun mapToSensorRect(rectF: RectF, width: Int, height: Int): Rect {
        val matrix = Matrix()
        matrix.postScale(width.toFloat(), height.toFloat())
        matrix.mapRect(rectF)
        val rect = Rect()
        rectF.round(rect)
        return rect
    }

    /**
     * Acts only when both continuous focus and focus areas are supported and the current AF mode
     * is 1. It then sends one capture with trigger 0 before the caller changes regions or mode.
     */
    private fun cancelAfTrigger(builder: RequestBuilder) {
        if (this.getSettings().isContinuousFocusSupported() && this.getSettings().isFocusAreaSupported()) {
            val number = builder.get(CaptureRequest.CONTROL_AF_MODE) as Int?
            if (number != null) {
                if (number == 1) {
                    builder.set(CaptureRequest.CONTROL_AF_TRIGGER, 0)
                    this.captureSession?.capture(builder.build(), this.captureCallback, HardwareCamera.getCameraHandler())
                    builder.set(CaptureRequest.CONTROL_AF_TRIGGER, 0)
                }
            }
        }
    }

    /**
     * Does nothing without a device or preview surface. Setting the Capturing state makes process
     * ignore preview frames. The request uses template 2 (STILL_CAPTURE) with the current zoom
     * crop and flash mode. The helper reports shutter, JPEG bytes, completion and failure through
     * the four lambdas that follow.
     */
    private fun captureStillImage() {
        if (this.cameraDevice == null || this.previewSurface == null) {
            return
        }
        this.captureState = CaptureState.Capturing
        val request = this.cameraDevice!!.createCaptureRequest(2)
        val builder = this.sessionHelper.createRequestBuilder(request)
        builder.addTarget(this.previewSurface!!)
        builder.set(CaptureRequest.SCALER_CROP_REGION, this.computeCropRegion(this.sensorRect))
        this.setFlashModeOnBuilder(builder, this.flashMode)
        val session = this.captureSession
        if (session != null) {
            this.sessionHelper.captureStillImage(session, builder, HardwareCamera.getCameraHandler(), {
                this@HardwareCamera2.getCallback()?.onShutter()
            }, { bytes: ByteArray? ->
                HardwareCamera.getCameraHandler().removeCallbacks(this.timeoutRunnable)
                val callback = this@HardwareCamera2.getCallback()
                callback?.onPictureTaken(bytes, this.getSettings().getPictureOrientation())
                // Null bytes are still delivered to onPictureTaken first. An extra error is raised
                // only when a log is present.
                if (bytes == null && this.getLog() != null) {
                    this.setLogMessage("${this.getLog()}${this.getLogPrefix()} image is empty! \n")
                    val callback2 = this@HardwareCamera2.getCallback()
                    callback2?.onError(null, this.getLog())
                }
            }, {
                // Completion goes back to preview through resumePreview, which also returns
                // captureState to Preview.
                this.resumePreview()
            }, { failReason: String ->
                this.setLogMessage("${this.getLog()}${this.getLogPrefix()}Take Picture capture failed: $failReason \n")
                val callback = this@HardwareCamera2.getCallback()
                callback?.onError(null, this.getLog())
                this.setLogMessage(null)
            })
        }
    }

    /**
     * First sends one capture on the old builder with AF trigger 2 (CANCEL) to release the focus
     * lock. It then replaces requestBuilder with a fresh preview request carrying the same
     * targets, continuous AF, flash and crop, and installs it as the repeating request.
     */
    private fun resumePreview() {
        try {
            this.requestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER, 2)
            this.setFlashModeOnBuilder(this.requestBuilder!!, this.flashMode)
            val session = this.captureSession
            if (session != null) {
                session.capture(this.requestBuilder!!.build(), this.captureCallback, HardwareCamera.getCameraHandler())
            }
            this.captureState = CaptureState.Preview
            this.requestBuilder = this.sessionHelper.createRequestBuilder(this.cameraDevice!!.createCaptureRequest(1))
            this.requestBuilder!!.addTarget(this.previewSurface!!)
            val reader = this.imageReader
            if (reader != null) {
                this.requestBuilder!!.addTarget(reader.getSurface())
            }
            if (this.getSettings().isContinuousFocusSupported()) {
                this.requestBuilder!!.set(CaptureRequest.CONTROL_AF_MODE, 4)
            }
            this.setFlashModeOnBuilder(this.requestBuilder!!, this.flashMode)
            this.requestBuilder!!.set(CaptureRequest.SCALER_CROP_REGION, this.computeCropRegion(this.sensorRect))
            this.captureRequest = this.sessionHelper.buildRequest(this.requestBuilder!!)
            val session2 = this.captureSession
            if (session2 != null) {
                session2.setRepeatingRequest(this.captureRequest!!, this.captureCallback, HardwareCamera.getCameraHandler())
            }
        } catch (e: Exception) {
        }
    }

    // Waits for AF scanning / locking and AE precapture before taking the still image
    private fun runDecideCapture() {
        // AF states 1 and 3 are scanning states, so the decision is deferred. WaitingScan makes
        // process call this again on every frame.
        val currentAfState = this.afState
        if ((currentAfState != null && currentAfState == 1) || (currentAfState != null && currentAfState == 3)) {
            this.captureState = CaptureState.WaitingScan
            return
        }
        // An inactive (0) or passive-unfocused (6) AF state starts an explicit scan when the
        // device can focus. processWaitingLock then takes over.
        if ((currentAfState != null && currentAfState == 0) || (currentAfState != null && currentAfState == 6)) {
            if (this.getSettings().isContinuousFocusSupported() || this.getSettings().isFocusAreaSupported()) {
                this.captureState = CaptureState.WaitingLock
                this.triggerAf()
                return
            }
        }
        val currentAeState = this.aeState
        // AE state 4 (FLASH_REQUIRED) runs a precapture first. Otherwise the picture is taken at
        // once; for example, AF 2 with AE 2 goes straight to captureStillImage.
        if (currentAeState != null && currentAeState == 4) {
            this.triggerPrecapture()
        } else {
            this.captureStillImage()
        }
    }

    /**
     * Converts only when the pixel count matches the preview size. It returns the shared yuvBuffer
     * itself, so each new frame overwrites the array handed out for the previous one.
     */
    private fun convertYuv(image: Image): ByteArray? {
        if (image.width * image.height == this.getSettings().getPreviewSize().width * this.getSettings().getPreviewSize().height) {
            val buffer = this.yuvBuffer ?: return null
            YuvConverter.convertYuv420ToNv21(image, buffer)
            return this.yuvBuffer
        }
        return null
    }

    /**
     * Sets the texture's default buffer size to the preview size so that the preview output
     * matches it. The session is created with the preview surface plus the reader surface if one
     * exists.
     */
    private fun startPreview() {
        if (this.surfaceTexture != null && this.cameraDevice != null) {
            this.surfaceTexture!!.setDefaultBufferSize(this.getSettings().getPreviewSize().width, this.getSettings().getPreviewSize().height)
            try {
                val list = arrayOf(this.previewSurface!!).toMutableList()
                val reader = this.imageReader
                if (reader != null) {
                    list.add(reader.getSurface())
                }
                this.sessionHelper.createCaptureSession(this.cameraDevice!!, this.requestBuilder!!, list, object : CameraCaptureSession.StateCallback() {
                    override fun onConfigureFailed(session: CameraCaptureSession) {
                    }

                    override fun onConfigured(session: CameraCaptureSession) {
                        // The device or builder can be released while configuration is pending. In
                        // that case the new session is not kept.
                        if (this@HardwareCamera2.cameraDevice == null || this@HardwareCamera2.requestBuilder == null) {
                            return
                        }
                        this@HardwareCamera2.captureSession = session
                        this@HardwareCamera2.captureRequest = this@HardwareCamera2.sessionHelper.buildRequest(this@HardwareCamera2.requestBuilder!!)
                        // The wrapped callback is kept so that later updates and one-shot captures
                        // report through the same chain.
                        this@HardwareCamera2.captureCallback = this@HardwareCamera2.sessionHelper.wrapCaptureCallback(this@HardwareCamera2.previewCallback, HardwareCamera.getCameraHandler())
                        try {
                            session.setRepeatingRequest(this@HardwareCamera2.captureRequest!!, this@HardwareCamera2.captureCallback, HardwareCamera.getCameraHandler())
                            this@HardwareCamera2.setStatus(CameraStatus.OPENED_AND_PREVIEW)
                            val callback = this@HardwareCamera2.getCallback()
                            callback?.onPreviewStarted()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }, HardwareCamera.getCameraHandler())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds a template 1 (PREVIEW) request targeting the preview surface and the reader if
     * present. Continuous picture AF (4) is used when supported. previewSurface must already
     * exist; startPreviewSurface creates it first.
     */
    private fun createPreviewRequest() {
        if (this.surfaceTexture == null || this.cameraDevice == null) {
            return
        }
        val builder = this.sessionHelper.createRequestBuilder(this.cameraDevice!!.createCaptureRequest(1))
        builder.addTarget(this.previewSurface!!)
        val reader = this.imageReader
        if (reader != null) {
            builder.addTarget(reader.getSurface())
        }
        if (this.getSettings().isContinuousFocusSupported()) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, 4)
        }
        // Face detection goes together with CONTROL_MODE 2 (USE_SCENE_MODE) and scene mode 1
        // (FACE_PRIORITY), which getFaceDetectMode has already confirmed is available.
        if (this.faceDetectMode != 0) {
            builder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, this.faceDetectMode)
            builder.set(CaptureRequest.CONTROL_MODE, 2)
            builder.set(CaptureRequest.CONTROL_SCENE_MODE, 1)
        }
        this.captureRequest = builder.build()
        this.requestBuilder = builder
    }

    /**
     * An access failure gives null, and setupCharacteristics, applyZoom and supportsJpegAndYuv
     * then skip their work.
     */
    private fun getCameraCharacteristics(cameraId: String): CameraCharacteristics? {
        return try {
            this.cameraManager.getCameraCharacteristics(cameraId)
        } catch (e: CameraAccessException) {
            null
        }
    }

    // Crops the sensor area around its center according to the current zoom level
    private fun computeCropRegion(rect: Rect): Rect {
        if (this.getSettings().getMaxZoom() == 0) {
            return rect
        }
        // Example: max 100, zoom 50 and maxZoom 4 give a ratio of 0.5 and a scale of 1+0.5*3 =
        // 2.5. A 4000x3000 rect becomes 1600x1200 centred at (2000,1500), which is
        // (1200,900,2800,2100). Zoom 0 gives scale 1 and the full rect.
        val zoomRatio = getState().getZoom().toFloat() / this.getSettings().getMaxZoom().toFloat()
        val digitalZoom = this.maxZoom
        val one = 1.0f
        val scale = one + zoomRatio * (digitalZoom - one)
        val width = (rect.width().toFloat() / scale).toInt()
        val height = (rect.height().toFloat() / scale).toInt()
        val halfWidth = width / 2
        val halfHeight = height / 2
        return Rect(
            rect.centerX() - halfWidth,
            rect.centerY() - halfHeight,
            rect.centerX() + halfWidth,
            rect.centerY() + halfHeight
        )
    }

    // Face detection is only used when the face priority scene mode is available
    private fun getFaceDetectMode(characteristics: CameraCharacteristics): Int {
        // The loop keeps the last of 1 (SIMPLE) or 2 (FULL) that it finds, so [0,1,2] yields 2.
        // Face modes without scene mode 1 available yield 0.
        var result = 0
        val modes = characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES) ?: IntArray(0)
        var supported = false
        var mode = 0
        for (available in modes) {
            if (available == 1) {
                StringBuilder().append("support ").append(available)
                supported = true
                mode = 1
            } else if (available == 2) {
                StringBuilder().append("support ").append(available)
                supported = true
                mode = 2
            }
        }
        if (supported) {
            val sceneModes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES) ?: IntArray(0)
            if (!sceneModes.contains(1)) {
                return result
            }
        }
        result = mode
        return result
    }

    /**
     * Looks up the camera with the other angle on the current side. When there is none, or the
     * lookup throws, the default camera id is used.
     */
    private fun getCameraIdOrFallback(): String {
        return try {
            val info = this.getSettingsProvider().getOtherAngleCamera(this.getCameraId())
            info?.getId() ?: this.getDefaultCameraId()
        } catch (e: Exception) {
            this.getDefaultCameraId()
        }
    }

    /**
     * Format 256 is JPEG. A missing map or missing sizes give an empty list.
     */
    private fun getJpegSizes(map: StreamConfigurationMap?): List<Size> {
        map ?: return emptyList()
        val sizes = map.getOutputSizes(256)
        if (sizes != null) {
            return sizes.map { Size(it.width, it.height) }
        }
        return emptyList()
    }

    /**
     * Preview sizes are the SurfaceTexture sizes that are also YUV sizes, in texture order. For
     * example, texture [1920x1080, 1280x720] and YUV [1280x720, 640x480] give [1280x720].
     */
    private fun getPreviewSizes(map: StreamConfigurationMap?): List<Size> {
        map ?: return ArrayList<Size>()
        val textureSizes = map.getOutputSizes(SurfaceTexture::class.java)
        val yuvSizes = map.getOutputSizes(35)
        val list = ArrayList<Size>()
        if (textureSizes != null && yuvSizes != null) {
            for (size in textureSizes) {
                for (yuvSize in yuvSizes) {
                    if (size.width == yuvSize.width && size.height == yuvSize.height) {
                        list.add(yuvSize)
                    }
                }
            }
        }
        return list.map { Size(it.width, it.height) }
    }

    /**
     * Returns the horizontal field of view in degrees, or 65 when the physical size or focal
     * lengths are missing. It uses the sensor width for orientation 0 or 180 and the height
     * otherwise. For example, 6.4 mm with f=4 and scale 1 gives 2*atan(0.8), about 77.3 degrees.
     */
    private fun computeFieldOfView(characteristics: CameraCharacteristics): Float {
        val orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)
        val physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)
        val focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
        val pixelArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE)
        val activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
        // The ratio of pixel array width to active array width scales the focal length, and it
        // falls back to 1 when either size is missing.
        val pixelScale = if (pixelArraySize != null && activeArray != null) pixelArraySize.width.toFloat() / activeArray.width().toFloat() else 1.0f
        if (physicalSize == null || focalLengths == null || focalLengths.isEmpty()) {
            return 65.0f
        }
        val dim = if (orientation == null || !(orientation % 360 == 0 || orientation % 360 == 180)) physicalSize.height else physicalSize.width
        return Math.toDegrees(2.0 * Math.atan((dim / (2.0f * focalLengths[0] * pixelScale)).toDouble())).toFloat()
    }

    /**
     * Returns "-1" for an empty list or when fewer than two distinct angles remain. A camera whose
     * angle equals an earlier one is dropped. widest picks the largest angle; otherwise it picks
     * the first entry above 65 degrees in HashMap order, which is not id order.
     */
    private fun findWideAngleId(list: List<String>, widest: Boolean): String {
        if (list.isEmpty()) {
            return "-1"
        }
        val map = HashMap<String, Float>()
        for (cameraId in list) {
            val cameraCharacteristics = this.cameraManager.getCameraCharacteristics(cameraId)
            val angle = this.computeFieldOfView(cameraCharacteristics)
            StringBuilder().append(cameraId).append(" angle:").append(angle)
            if (map.values.contains(angle)) continue
            map[cameraId] = angle
        }
        if (map.size <= 1) {
            return "-1"
        }
        var id: String? = null
        if (widest) {
            var best: MutableMap.MutableEntry<String, Float>? = null
            for (entry in map.entries) {
                if (best == null || entry.value > best.value) {
                    best = entry
                }
            }
            id = best?.key
        } else {
            for (entry in map.entries) {
                if (entry.value > 65.0f) {
                    id = entry.key
                    break
                }
            }
        }
        return id ?: "-1"
    }

    /**
     * A camera is listed only if it offers both JPEG (256) and YUV (35) output, because capture
     * needs JPEG and preview frames use YUV.
     */
    private fun supportsJpegAndYuv(cameraId: String): Boolean {
        val characteristics = this.getCameraCharacteristics(cameraId)
        val map = characteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        if (map != null && map.isOutputSupportedFor(256)) {
            val characteristics2 = this.getCameraCharacteristics(cameraId)
            val map2 = characteristics2?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            if (map2 != null && map2.isOutputSupportedFor(35)) {
                return true
            }
        }
        return false
    }

    /**
     * OFF is always supported. TORCH, AUTO and ON also need a flash unit together with AE mode 1,
     * 2 or 3.
     */
    private fun supportsFlashMode(characteristics: CameraCharacteristics, mode: FlashMode): Boolean {
        val flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false
        val modes = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES) ?: IntArray(0)
        return when (mode) {
            FlashMode.OFF -> true
            FlashMode.TORCH -> flashAvailable && modes.contains(1)
            FlashMode.AUTO -> flashAvailable && modes.contains(2)
            FlashMode.ON -> flashAvailable && modes.contains(3)
        }
    }

    /**
     * Returns false on the four device models matched here. init then always uses
     * DefaultCamera2Helper on them.
     */
    private fun usesLegacyApi(): Boolean {
        return !ModelIdentifier.GalaxyM40.match() && !ModelIdentifier.GalaxyA60.match() && !ModelIdentifier.GalaxyA70.match() && !ModelIdentifier.GalaxyA71.match()
    }

    /**
     * Starts one AF scan with a single capture, then resets the trigger to 0 so that later
     * repeating requests do not start new scans. Both the builder and the session must be
     * non-null.
     */
    private fun triggerAf() {
        this.requestBuilder!!.set(CaptureRequest.CONTROL_AF_TRIGGER, 1)
        this.captureSession!!.capture(this.requestBuilder!!.build(), this.captureCallback, HardwareCamera.getCameraHandler())
        this.requestBuilder!!.set(CaptureRequest.CONTROL_AF_TRIGGER, 0)
    }

    /**
     * Front cameras mark the widest one as wide-angle. Back cameras mark the first camera whose
     * angle exceeds 65 degrees. The CameraInfo entries follow the CameraManager id order.
     */
    private fun getCameraList(): List<CameraInfo> {
        val list = ArrayList<CameraInfo>()
        val cameraIdList = this.cameraManager.getCameraIdList()
        val supportedIds = ArrayList<String>()
        for (cameraId in cameraIdList) {
            if (this.supportsJpegAndYuv(cameraId)) {
                supportedIds.add(cameraId)
            }
        }
        val frontIds = ArrayList<String>()
        for (cameraId in supportedIds) {
            if (this.isFrontFacing(cameraId)) {
                frontIds.add(cameraId)
            }
        }
        val frontWideAngleId = this.findWideAngleId(frontIds, true)
        StringBuilder().append("frontWideAngleId:").append(frontWideAngleId)
        val backIds = ArrayList<String>()
        for (cameraId in supportedIds) {
            if (!this.isFrontFacing(cameraId)) {
                backIds.add(cameraId)
            }
        }
        val backWideAngleId = this.findWideAngleId(backIds, false)
        StringBuilder().append("backWideAngleId:").append(backWideAngleId)
        for (cameraId in supportedIds) {
            try {
                // The support check is repeated for each camera, and a camera whose check or
                // facing query throws is left out of the list.
                val supported = this.supportsJpegAndYuv(cameraId)
                if (supported) {
                    if (this.isFrontFacing(cameraId)) {
                        list.add(CameraInfo(cameraId, true, cameraId == frontWideAngleId))
                    } else {
                        list.add(CameraInfo(cameraId, false, cameraId == backWideAngleId))
                    }
                }
                continue
            } catch (e: Exception) {
            }
        }
        return list
    }

    /**
     * Applies only in the Preview state, so a focus-mode change cannot disturb a still capture
     * that is already in progress.
     */
    private fun setContinuousPicture() {
        val builder = this.requestBuilder
        if (builder != null && this.captureState == CaptureState.Preview) {
            this.cancelAfTrigger(this.requestBuilder!!)
            this.requestBuilder!!.set(CaptureRequest.CONTROL_AF_MODE, 4)
            this.updateRepeatingRequest()
        }
    }

    /**
     * Switches to AF mode 3 (CONTINUOUS_VIDEO) without checking captureState.
     */
    private fun setContinuousVideo() {
        val builder = this.requestBuilder
        if (builder != null) {
            this.cancelAfTrigger(this.requestBuilder!!)
            this.requestBuilder!!.set(CaptureRequest.CONTROL_AF_MODE, 3)
            this.updateRepeatingRequest()
        }
    }

    /**
     * While an open is still OPENING, the release is posted again through closeCamera and retried
     * until the open finishes. The release order is device, helper, reader, session, request
     * state, then surface. surfaceTexture is kept, so startPreviewSurface can create a new Surface
     * from it later.
     */
    private fun releaseCamera() {
        if (this.getState().getStatus() == CameraStatus.OPENING) {
            Log.w("HardwareCamera", "release() - CameraStatus is OPENING. will try again")
            HardwareCamera.getCameraHandler().post { this.retryRelease() }
            return
        }
        this.setStatus(CameraStatus.CLOSING)
        this.logBuffer = "${this.logBuffer}${this.getLogPrefix()} : camera close -s id ${this.cameraDevice?.id}\n"
        this.cameraDevice?.close()
        this.logBuffer = "${this.logBuffer}${this.getLogPrefix()} : camera close -e \n"
        this.cameraDevice = null
        this.sessionHelper.release()
        val reader = this.imageReader
        if (reader != null) {
            reader.close()
        }
        this.imageReader = null
        val session = this.captureSession
        if (session != null) {
            session.close()
        }
        this.captureSession = null
        this.captureRequest = null
        this.requestBuilder = null
        val surface = this.previewSurface
        if (surface != null) {
            surface.release()
        }
        this.previewSurface = null
        this.getState().setFocusStatus(FocusStatus.INIT)
        this.setStatus(CameraStatus.CLOSED)
    }

    private fun retryRelease() {
        this.closeCamera()
    }

    /**
     * LENS_FACING 0 means front. This reads CameraManager directly, so an unknown id throws rather
     * than returning false.
     */
    override fun isFrontFacing(cameraId: String): Boolean {
        val facing = this.cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING)
        return facing != null && facing == 0
    }

    fun setLogMessage(message: String?) {
        this.logBuffer = message
    }

    /**
     * The device is cleared and the status set to CLOSED before the base class runs its own
     * handling.
     */
    override fun onCameraClosed() {
        this.cameraDevice = null
        this.setStatus(CameraStatus.CLOSED)
        super.onCameraClosed()
    }

    /**
     * An existing device triggers onReopen and a close first. A call made while OPENING only sets
     * openRequested. The closed flag makes sure onError and the failure path below report
     * onCameraClosed at most once between them.
     */
    override fun openCamera(cameraId: String, reason: String) {
        this.logBuffer = "${this.logBuffer}${this.getLogPrefix()} : open reason $reason id $cameraId\n"
        if (this.cameraDevice != null) {
            val callback = this.getCallback()
            callback?.onReopen()
            this.logBuffer = "${this.logBuffer} request release:  thread is right ? ${Thread.currentThread() == HardwareCamera.getCameraHandler().looper.thread}\n"
            this.closeCamera()
        }
        val closed = AtomicBoolean(false)
        try {
            if (this.getState().getStatus() == CameraStatus.OPENING) {
                this.openRequested = true
                return
            }
            this.setStatus(CameraStatus.OPENING)
            var id = cameraId
            // When not switching, a front-facing id is replaced by "0" before characteristics are
            // read.
            if (!this.isSwitching() && this.isFrontFacing(cameraId)) {
                Log.w("HardwareCamera", "can not switch camera")
                id = "0"
            }
            // The settings are filled before opening so that onOpened can use the preview and
            // picture sizes.
            this.setupCharacteristics(id)
            val openedId = id
            val stateCallback = this.sessionHelper.wrapStateCallback(object : CameraDevice.StateCallback() {
                override fun onDisconnected(camera: CameraDevice) {
                    this@HardwareCamera2.setLogMessage("${this@HardwareCamera2.getLog()}${this@HardwareCamera2.getLogPrefix()} : onDisconnected \n")
                    camera.close()
                    // Only the current device causes a release. A stale device from an earlier
                    // open is simply closed.
                    if (camera == this@HardwareCamera2.cameraDevice) {
                        this@HardwareCamera2.closeCamera()
                        this@HardwareCamera2.onCameraClosed()
                    }
                }

                override fun onOpened(camera: CameraDevice) {
                    this@HardwareCamera2.setLogMessage("${this@HardwareCamera2.getLog()}${this@HardwareCamera2.getLogPrefix()} : onOpened \n")
                    // An activity that is destroyed or finishing gets its device closed right
                    // away, and nothing is stored.
                    if (!this@HardwareCamera2.getActivity().isDestroyed && !this@HardwareCamera2.getActivity().isFinishing) {
                        if (this@HardwareCamera2.openRequested) {
                            this@HardwareCamera2.openRequested = false
                            camera.close()
                            this@HardwareCamera2.setLogMessage("${this@HardwareCamera2.getLog()} haveOpenRequest \n")
                            this@HardwareCamera2.onCameraClosed()
                        } else {
                            this@HardwareCamera2.cameraDevice = camera
                            this@HardwareCamera2.getState().setCameraInfo(this@HardwareCamera2.getSettingsProvider().getCamera(camera.getId()))
                            this@HardwareCamera2.sessionHelper.onCameraOpened(camera.getId(), camera, HardwareCamera.getCameraHandler(), this@HardwareCamera2.getSettings().getPreviewSize(), this@HardwareCamera2.getSettings().getPictureSize(), this@HardwareCamera2.previewSurface)
                            // The reader has to exist before startPreviewSurface, because the
                            // preview request and the session add its surface only when it is
                            // present.
                            this@HardwareCamera2.createImageReader()
                            this@HardwareCamera2.setStatus(CameraStatus.OPENED)
                            this@HardwareCamera2.getState().setZoom(0)
                            if (!this@HardwareCamera2.isRecording()) {
                                // The chosen id is saved as the preferred camera for its side,
                                // except while recording.
                                CameraPreferences.getInstance(this@HardwareCamera2.getActivity()).saveCameraId(openedId, this@HardwareCamera2.isFrontFacing(openedId))
                            }
                            // Without a preview texture, the camera is reported as opened and
                            // preview starts later through setPreviewTexture.
                            if (this@HardwareCamera2.getPreviewTexture() != null && this@HardwareCamera2.cameraDevice != null) {
                                try {
                                    this@HardwareCamera2.setLogMessage("${this@HardwareCamera2.getLog()}${this@HardwareCamera2.getLogPrefix()} : startPreview \n")
                                    this@HardwareCamera2.startPreviewSurface()
                                } catch (e: Exception) {
                                    this@HardwareCamera2.setLogMessage("${this@HardwareCamera2.getLog()}${this@HardwareCamera2.getLogPrefix()} : startPreview fail : ${e.message}\n")
                                    this@HardwareCamera2.closeCamera()
                                    this@HardwareCamera2.onCameraClosed()
                                    return
                                }
                            }
                            this@HardwareCamera2.notifyCameraOpened()
                            this@HardwareCamera2.setLogMessage(null)
                        }
                    } else {
                        Log.w("HardwareCamera", "camera was opened: finished ${this@HardwareCamera2.getActivity()}")
                        camera.close()
                        this@HardwareCamera2.setLogMessage("${this@HardwareCamera2.getLog()} activity is finished \n")
                        this@HardwareCamera2.onCameraClosed()
                    }
                }

                override fun onError(camera: CameraDevice, errorCode: Int) {
                    this@HardwareCamera2.setLogMessage("${this@HardwareCamera2.getLog()}${this@HardwareCamera2.getLogPrefix()} : onError cameraId: ${camera.getId()} errorCode: $errorCode\n")
                    // compareAndSet keeps a repeated error, or one that follows an open exception,
                    // from closing and reporting twice.
                    if (closed.compareAndSet(false, true)) {
                        camera.close()
                        this@HardwareCamera2.closeCamera()
                        this@HardwareCamera2.onCameraClosed()
                    }
                }
            })
            this.logBuffer = "${this.logBuffer}${this.getLogPrefix()} : start Open \n"
            this.cameraManager.openCamera(id, stateCallback, HardwareCamera.getCameraHandler())
        } catch (e: Exception) {
            this.logBuffer = "${this.logBuffer}${this.getLogPrefix()} : Exception : ${e.message}\n"
            if (closed.compareAndSet(false, true)) {
                this.onCameraClosed()
            }
        }
    }

    override fun getApiName(): String {
        // The name reflects which helper init chose.
        return if (this.sessionHelper is VendorCamera2Helper) "API2_SSSDK" else "API2"
    }

    fun getCameraId(): String {
        return this.getState().getCameraInfo().getId()
    }

    fun getLog(): String? {
        return this.logBuffer
    }

    override fun getLogBuffer(): String? {
        return this.logBuffer
    }

    override fun getCameraCount(): Int {
        return this.cameraManager.getCameraIdList().size
    }

    override fun onReset() {
    }

    /**
     * Picks the id to open for each change action. REOPEN, CHANGE_RATIO and DEFAULT keep the
     * current id unless it is "-1". FRONT_CAMERA and BACK_CAMERA use the saved preference with the
     * default as fallback. SWITCH_OVER targets the opposite side. CHANGE_ANGLE toggles the
     * wide-angle flag on the same side.
     */
    override fun resolveCameraId(cameraChangeAction: CameraChangeAction): String {
        val s: String = when (cameraChangeAction) {
            CameraChangeAction.REOPEN, CameraChangeAction.CHANGE_RATIO, CameraChangeAction.DEFAULT -> {
                var id: String? = this.getCameraId()
                if (id == "-1") {
                    id = null
                }
                id ?: this.getDefaultCameraId()
            }
            CameraChangeAction.FRONT_CAMERA -> CameraPreferences.getInstance(this.getActivity()).getSavedCameraId(this.getSettingsProvider().getDefaultFrontCamera().getId(), true)
            CameraChangeAction.BACK_CAMERA -> CameraPreferences.getInstance(this.getActivity()).getSavedCameraId(this.getSettingsProvider().getDefaultBackCamera().getId(), false)
            CameraChangeAction.SWITCH_OVER -> {
                val front = this.getState().isFront().not()
                // When the target side has a wide-angle camera, the recording parameters decide
                // whether the wide or normal camera is the default for that side.
                val defaultId: String = if (this.getSettingsProvider().hasWideAngleCamera(front)) {
                    val params = this.getRecording()
                    val wide = if (front) params.preferFrontWideAngle() else params.preferBackWideAngle()
                    this.getSettingsProvider().findCamera(front, wide).getId()
                } else if (front) {
                    this.getSettingsProvider().getDefaultFrontCamera().getId()
                } else {
                    this.getSettingsProvider().getDefaultBackCamera().getId()
                }
                val savedId = CameraPreferences.getInstance(this.getActivity()).getSavedCameraId(defaultId, front)
                try {
                    // A saved id is used only if it really faces the target side. Otherwise, or if
                    // the lookup throws, the default id is used.
                    if (this.isFrontFacing(savedId) == front) savedId else defaultId
                } catch (e: Exception) {
                    defaultId
                }
            }
            CameraChangeAction.CHANGE_ANGLE -> if (this.getSettingsProvider().hasWideAngleCamera(this.getState().isFront())) this.getSettingsProvider().findCamera(this.getState().isFront(), this.getState().getCameraInfo().isWideAngle().not()).getId() else this.getCameraIdOrFallback()
        }
        return s
    }

    fun setZoomLevelValue(level: Int) {
        postToThread { applyZoom(level) }
    }

    override fun setFlashMode(flashMode: FlashMode) {
        postToThread { applyFlashModeOnThread(flashMode) }
    }

    override fun setPreviewTexture(texture: SurfaceTexture?) {
        postToThread { handleSurfaceTexture(texture) }
    }

    /**
     * Returns true before the helper has even run, so the result does not say whether the mode was
     * applied.
     */
    override fun setSpecialSceneModeValue(mode: SpecialSceneMode, enabled: Boolean): Boolean {
        postToThread { setSpecialSceneMode(mode, enabled) }
        return true
    }

    override fun startContinuousPicture() {
        postToThread { setContinuousPicture() }
    }

    override fun startContinuousVideo() {
        postToThread { setContinuousVideo() }
    }

    /**
     * Turns pixel drags into zoom steps. pixelsPerStep is screen width / max zoom; for example,
     * 1080/100 gives 10. A delta of 25 adds 2.5, so 2 steps are applied and 0.5 is kept. A
     * following 7 gives 1.2, so 1 step is applied and 0.2 is kept. The result is clamped to
     * [minZoom, maxZoom].
     */
    override fun applyZoomDelta(reset: Boolean, delta: Float, finished: Boolean, minZoom: Int): Int {
        if (this.cameraDevice != null && this.getSettings().isZoomSupported() && this.getSettings().getMaxZoom() > 0) {
            // On finish, returns the net step change since zoomStart and makes the current zoom
            // the new start. Every other call returns 0.
            if (finished) {
                val zoom = this.getState().getZoom()
                val change = zoom - this.getSettings().getZoomStart()
                this.getSettings().setZoomStart(zoom)
                return change
            }
            if (reset) {
                this.getSettings().setZoomDelta(0.0f)
                this.getSettings().setZoomStart(this.getState().getZoom())
            }
            val pixelsPerStep = this.getRecording().getScreenSize().width / this.getSettings().getMaxZoom()
            val settings = this.getSettings()
            settings.setZoomDelta(settings.getZoomDelta() + (delta / pixelsPerStep.toFloat()))
            // toInt truncates toward zero, so a negative delta is handled the same way: -2.5
            // applies -2 steps and keeps -0.5.
            val steps = this.getSettings().getZoomDelta().toInt()
            val settings2 = this.getSettings()
            settings2.setZoomDelta(settings2.getZoomDelta() - steps.toFloat())
            val target = this.getState().getZoom() + steps
            val max = Math.max(minZoom, Math.min(this.getSettings().getMaxZoom(), target))
            this.getState().setZoom(max)
            this.setZoomLevelValue(this.getState().getZoom())
            return 0
        }
        return 0
    }

    override fun closeCamera() {
        postToThread { releaseCamera() }
    }

    /**
     * Recreates the Surface if releaseCamera dropped it, and builds the preview request if none
     * exists. Without a session it creates one. With a session it restarts the stored request and
     * registers previewCallback directly, not the wrapped captureCallback.
     */
    override fun startPreviewSurface() {
        val texture = this.surfaceTexture
        if (this.previewSurface == null && texture != null) {
            this.previewSurface = Surface(texture)
        }
        if (this.requestBuilder == null) {
            this.createPreviewRequest()
        }
        val session = this.captureSession
        if (session == null) {
            this.startPreview()
            return
        }
        session.setRepeatingRequest(this.captureRequest!!, this.previewCallback, HardwareCamera.getCameraHandler())
        this.setStatus(CameraStatus.OPENED_AND_PREVIEW)
        val callback = this.getCallback()
        callback?.onPreviewStarted()
    }

    /**
     * Stops the repeating request but keeps the session, so startPreviewSurface can resume with
     * the existing captureRequest.
     */
    override fun stopPreview() {
        val session = this.captureSession
        session?.stopRepeating()
        this.setStatus(CameraStatus.OPENED)
    }

    override fun takePicture(withTimeout: Boolean) {
        // Replaces the log rather than appending to it, so each picture attempt starts a fresh
        // log.
        this.logBuffer = "${this.getLogPrefix()} takePicture start, cameraId ${this.getCameraId()} \n"
        this.setAfPendingFlag(withTimeout)
        this.postToThread { runDecideCapture() }
        if (withTimeout) {
            // The 10 000 ms timeout is removed only by the JPEG callback in captureStillImage.
            HardwareCamera.getCameraHandler().postDelayed(this.timeoutRunnable, 10000L)
        }
    }

    override fun startFocusAt(point: Point, viewSize: Size, areaSize: Int) {
        // Uses a square area of areaSize on each side. Unlike the other controls, this runs
        // startFocusMetering directly rather than through postToThread.
        this.startFocusMetering(this.getFocusRect(areaSize, areaSize, 1.0f, point, viewSize.width, viewSize.height))
    }

    companion object
}
