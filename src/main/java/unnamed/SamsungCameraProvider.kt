/*
 * Routes camera2 session setup, request building and still capture through an SCamera effect
 * processor. When there is no processor, some methods fall back to plain camera2 objects and
 * others do nothing. configureSession creates and initializes the processor; createCaptureSession,
 * startRepeatingRequest, createCaptureCallback and buildCaptureRequest then go through it, and
 * release drops it again. applyCharacteristics records the device's supported special scene modes
 * in one bitmask, setSpecialSceneMode toggles the user's choices in another, and isRequestReady
 * writes the combined result into a request as SDK config parameters. RequestBuilderWrapper
 * records each value set on it so the capture call can hand the same parameters to the processor.
 */
package unnamed

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.OutputConfiguration
import android.os.Build
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.Surface
import com.samsung.android.sdk.camera.SCamera
import com.samsung.android.sdk.camera.config.SProcessorConfig
import com.samsung.android.sdk.camera.processors.SProcessor
import com.samsung.android.sdk.camera.processors.effect.SCameraCaptureProcessor
import com.samsung.android.sdk.camera.processors.effect.SCameraEffectProcessor
import com.samsung.android.sdk.camera.utils.CameraConfigParameter
import com.samsung.android.sdk.camera.utils.CameraConfigParameter.OperationMode
import com.samsung.android.sdk.camera.utils.CameraConfigParameter.SuperNightOperationMode
import com.samsung.android.sdk.camera.utils.CameraConfigParameter.VideoLiveHDRMode
import com.samsung.android.sdk.camera.utils.CameraConfigParameter.VideoVDISMode
import com.samsung.android.sdk.camera.utils.CaptureCallback
import com.samsung.android.sdk.camera.utils.CaptureParameter
import com.samsung.android.sdk.camera.utils.SEventCallback
import com.samsung.android.sdk.camera.utils.SOutputConfiguration
import com.fendezo.common.camerakit.hardware.model.SpecialSceneMode
import java.nio.ByteBuffer
import java.util.Locale

class SamsungCameraProvider(private val context: Context) : CameraApi {
    /**
     * Bitmask of SpecialSceneMode values the device reports as supported; rebuilt from zero on
     * each applyCharacteristics call with non-null characteristics.
     */
    private var supportedSceneModes = 0
    /**
     * Bitmask of modes the user switched on through setSpecialSceneMode; it may hold modes the
     * device doesn't support, and readSceneMode ignores those.
     */
    private var enabledSceneModes = 0

    // null when the mode is not supported by the device
    private fun readSceneMode(mode: SpecialSceneMode) =
        if (mode.isEnable(supportedSceneModes)) {
            // Example: supported holds SUPER_NIGHT and VDIS and enabled holds only SUPER_NIGHT, so
            // SUPER_NIGHT reads true, VDIS false and VIDEO_HDR null.
            mode.isEnable(enabledSceneModes)
        } else {
            null
        }

    /**
     * Null until configureSession and again after release; the methods below check it and either
     * skip their work or use plain camera2 calls.
     */
    private var processor: SCameraEffectProcessor? = null

    /**
     * Only RequestBuilderWrapper keeps the list of values set on it; any other wrapper type yields
     * an empty list, so the capture gets no extra parameters.
     */
    private fun extractParameters(requestBuilder: CaptureRequestBuilderWrapper): List<CaptureParameter> {
        if (requestBuilder is RequestBuilderWrapper) {
            return requestBuilder.parameters
        }
        return emptyList()
    }

    /**
     * Receives processor lifecycle and error events on the handler given to configureSession and
     * only logs them; config updates are ignored.
     */
    class EventLogger : SEventCallback {
        override fun onInitialized() {
            Log.w("CameraSamsungProvider", "init onInitialized()")
        }

        override fun onDeinitialized() {
            Log.w(
                "CameraSamsungProvider",
                "init onDeinitialized()"
            )
        }

        override fun onError(code: Int, msg: String?) {
            Log.w("CameraSamsungProvider", "init onError($code, $msg)")

        }

        override fun onCameraConfigUpdated(cameraConfigParameter: CameraConfigParameter, updated: Boolean) {
            cameraConfigParameter.name
        }
    }

    override fun configureSession(
        cameraId: String,
        cameraDevice: CameraDevice,
        handler: Handler,
        previewSize: Size,
        pictureSize: Size,
        surface: Surface?
    ) {
        // An initialized processor from an earlier session is released before a new one replaces
        // it.
        processor?.apply {
            if (isInitialized) {
                release()
            }
        }
        processor = SCamera.getInstance().createProcessor(SProcessor.TYPE_CAPTURE_PROCESSOR)
        processor?.apply {
            if (isInitialized) {
                release()
            }
        }
        // Binds the new processor to this camera, device, sizes and preview surface; if
        // createProcessor returned null, nothing is initialized and later methods take their
        // no-processor path.
        processor?.initialize(
            SProcessorConfig.ProcessorConfigBuilder()
                .setCameraId(cameraId).setContext(context)
                .setPictureSize(pictureSize).setPreviewSurface(surface)
                .setEventCallbackAndHandler(EventLogger(), handler)
                .setPreviewSize(previewSize).setCameraDevice(cameraDevice).build(),
        )
    }

    override fun createStateCallback(callback: CameraDevice.StateCallback, handler: Handler?): CameraDevice.StateCallback {
        return callback
    }

    @Throws(CameraAccessException::class)
    override fun createCaptureSession(
        cameraDevice: CameraDevice,
        requestBuilder: CaptureRequestBuilderWrapper,
        surfaceList: List<Surface>,
        callback: CameraCaptureSession.StateCallback,
        handler: Handler?
    ) {
        // Without a processor no session is created and the state callback is never invoked.
        processor?.apply {
            val oclist = mutableListOf<SOutputConfiguration>()
            // Each surface becomes one output configuration for the SDK, in the order of
            // surfaceList.
            surfaceList.forEach {
                oclist.add(SOutputConfiguration(OutputConfiguration(it), 1))
            }
            with(cameraDevice) {
                // The device creates the session from a session configuration built from the
                // outputs, the state callback, the wrapped request builder and the handler.
                createCaptureSession(createSessionConfiguration(oclist,
                    callback,
                    requestBuilder.builder, handler
                ))
            }
        }
    }

    override fun startRepeatingRequest(
        session: CameraCaptureSession,
        captureRequestBuilder: CaptureRequestBuilderWrapper,
        handler: Handler,
        shutter: () -> Unit,
        action: (ByteArray?) -> Unit,
        completedRunnable: Runnable,
        captureFailAction: (String) -> Unit,
    ) {
        // Performs one capture through the processor rather than a repeating request; with no
        // processor nothing happens and none of the callbacks run.
        processor?.apply {
                // Adapts SDK capture events to the caller's lambdas; an SDK error reaches the
                // caller both as a message and as a null picture.
                val callbackAdapter = object : CaptureCallback {
                    override fun onError(errorCode: Int) {
                        captureFailAction("onCaptureFailed: $errorCode (ss_sdk)")
                        action(null)
                    }

                    override fun onPictureAvailable(buffer: ByteBuffer?, sizeType: Int) {
                        if (buffer != null) {
                            // Copies limit() bytes from the buffer into a new array;
                            // completedRunnable runs only after a non-null picture was delivered,
                            // not on a null buffer or an error.
                            action(ByteArray(buffer.limit()).also {
                                buffer.get(it)
                            })
                            completedRunnable.run()
                        } else {
                            action(null)
                        }
                    }

                    override fun onShutter() {
                        shutter()
                    }
                }
                // A thrown capture is reported through captureFailAction and action(null).
                try {

                // Hands the processor the key/value pairs recorded by RequestBuilderWrapper.set,
                // or none for other wrappers.
                capture(
                    session,
                    callbackAdapter, handler
                    , extractParameters(captureRequestBuilder)
                )
                } catch (ex : Exception) {
                    captureFailAction("capture excpetion: ${ex.message} (ss_sdk)")
                    action(null)
                }
        }
    }

    override fun buildRequest(builder: CaptureRequest.Builder): CaptureRequestBuilderWrapper {
        // Three outcomes: the processor lists the operation-mode parameter, so FULL is set and the
        // returned builder is wrapped; setting it throws, so the original builder is wrapped; or
        // there is no processor or no such parameter, and the elvis branch wraps the original
        // builder.
        val requestBuilder = processor?.availableCameraConfigParameters?.let {
            if (it.contains(SCameraEffectProcessor.CAMERA_CONFIG_SDK_OPERATION_MODE)) {
                try {
                    RequestBuilderWrapper(processor!!.setCameraConfigParameter(
                        builder,
                        SCameraEffectProcessor.CAMERA_CONFIG_SDK_OPERATION_MODE,
                        OperationMode.FULL))
                } catch (th: Throwable) {
                    th.printStackTrace()
                    RequestBuilderWrapper(builder)
                }
            } else {
                null
            }
        } ?:
            RequestBuilderWrapper(builder)
        // Writes the scene-mode parameters into the new request's builder when the processor is
        // initialized; its boolean result is not used here.
        isRequestReady(requestBuilder)
        return requestBuilder
    }

    override fun isRequestReady(requestBuilder: CaptureRequestBuilderWrapper?): Boolean {
        // Returns false for a missing wrapper or a processor that is null or not initialized;
        // otherwise it returns true after applying the modes that apply.
        if (requestBuilder == null) return false

        if (processor?.isInitialized != true) return false

        // Each mode follows the same pattern: unsupported gives null and sets nothing, supported
        // sets on or off from the user's choice; super night uses its auto setting for on.
        val superNight = readSceneMode(SpecialSceneMode.SUPER_NIGHT)
        val superNightOp = superNight?.let {
            if (it) {
                SuperNightOperationMode.SUPER_NIGHT_AUTO
            } else {
                SuperNightOperationMode.SUPER_NIGHT_OFF
            }
        }?.also {
            // processor!! holds here because the initialized check above returns early for a null
            // processor.
            processor!!.setCameraConfigParameter(
                requestBuilder.builder,
                SCameraEffectProcessor.CAMERA_CONFIG_SUPER_NIGHT_SDK_OPERATION_MODE,
                it
            )
        }


        val videoHdr = readSceneMode(SpecialSceneMode.VIDEO_HDR)
        val videoHdrOp = videoHdr?.let {
            if (it)
                VideoLiveHDRMode.VIDEO_HDR_ON
            else
                VideoLiveHDRMode.VIDEO_HDR_OFF
        }?.also {
            processor!!.setCameraConfigParameter(
                requestBuilder.builder,
                SCameraEffectProcessor.CAMERA_CONFIG_LIVE_HDR_OPERATION_MODE,
                it
            )
        }


        val vdis = readSceneMode(SpecialSceneMode.VDIS)
        val vdisOp = vdis?.let {
            if (it)
                VideoVDISMode.VIDEO_VDIS_MODE_ON
            else
                VideoVDISMode.VIDEO_VDIS_MODE_OFF
        }?.also {
            processor!!.setCameraConfigParameter(
                requestBuilder.builder,
                SCameraEffectProcessor.CAMERA_CONFIG_VDIS_CONTROL_MODE,
                it
            )
        }

        // Modes the device lacks are logged as null.
        Log.w(
            "CameraSamsungProvider",
            "superNight: $superNightOp, videoHdr: $videoHdrOp, vdis: $vdisOp "
        )

        return true
    }

    /**
     * Thin wrapper over a camera2 builder that also records each set call as a CaptureParameter,
     * in call order and including repeats of the same key, for extractParameters.
     */
    class RequestBuilderWrapper(builder: CaptureRequest.Builder) :
        CaptureRequestBuilderWrapper {
        override val builder = builder

        override fun addSurface(surface: Surface) {
            builder.addTarget(surface)
        }

        override fun build(): CaptureRequest {
            return builder.build()
        }

        override operator fun get(key: CaptureRequest.Key<*>): Any? {
            return builder.get(key)
        }

        override operator fun set(key: CaptureRequest.Key<*>, value: Any?) {
            // The cast lets a wildcard key accept an Any? value, since builder.set is generic over
            // the key's type.
            builder.set(key as CaptureRequest.Key<Any?>, value)
            parameters.add(CaptureParameter(key, value))
        }

        /**
         * Values written to builder directly, not through set, bypass this list.
         */
        val parameters = mutableListOf<CaptureParameter>()
    }

    override fun applyCharacteristics(
        hardwareFeatures: CameraCapabilities,
        characteristics: CameraCharacteristics?
    ) {
        // Null characteristics return early and leave the previous supported mask in place.
        if (characteristics == null) {
            return
        }
        supportedSceneModes = 0

        // A separate capture processor is created just for the capability queries; it is not
        // stored in processor.
        val sCameraCaptureProcessor: SCameraCaptureProcessor =
            SCamera.getInstance().createProcessor(SProcessor.TYPE_CAPTURE_PROCESSOR)
        // The query results go into three capability flags: super night in isHdrSupported, preview
        // VDIS in isWhiteBalanceLockSupported and video HDR in isExposureLockSupported; each true
        // flag adds its mode's bit below.
        hardwareFeatures.isHdrSupported =
            sCameraCaptureProcessor.isSuperNightSupported(context, characteristics)
        hardwareFeatures.isWhiteBalanceLockSupported =
            sCameraCaptureProcessor.isPreviewVDISSupported(context, characteristics)
        hardwareFeatures.isExposureLockSupported = sCameraCaptureProcessor.isVideoHDRSupported(
            context,
            characteristics
        )
        if (hardwareFeatures.isHdrSupported) {
            supportedSceneModes = supportedSceneModes or SpecialSceneMode.SUPER_NIGHT.value
        }
        if (hardwareFeatures.isWhiteBalanceLockSupported) {
            supportedSceneModes = supportedSceneModes or SpecialSceneMode.VDIS.value
        }
        if (hardwareFeatures.isExposureLockSupported) {
            supportedSceneModes = supportedSceneModes or SpecialSceneMode.VIDEO_HDR.value
        }
        hardwareFeatures.isHdrSupported
        hardwareFeatures.isWhiteBalanceLockSupported
        hardwareFeatures.isExposureLockSupported
    }

    override fun setSpecialSceneMode(mode: SpecialSceneMode, isChecked: Boolean): Boolean {
        // Returns true only when the mask changes: enabling an enabled mode or disabling a
        // disabled one returns false. Example with a mode value of 2: unchecking it from an
        // enabled mask of 3 gives 3 and not 2, that is 1.
        if (isChecked) {
            if (mode.isEnable(this.enabledSceneModes)) {
                return false
            }
            this.enabledSceneModes = this.enabledSceneModes or mode.value
        } else if (mode.isEnable(this.enabledSceneModes)) {
            this.enabledSceneModes = this.enabledSceneModes and mode.value.inv()
        } else {
            return false
        }
        return true
    }

    override fun createCaptureCallback(
        callback: CameraCaptureSession.CaptureCallback,
        handler: Handler?
    ): CameraCaptureSession.CaptureCallback? {
        // The processor wraps the caller's callback; without one the callback is returned
        // unchanged.
        return processor?.createCaptureCallback(callback, handler) ?: callback
    }

    override fun buildCaptureRequest(builder: CaptureRequestBuilderWrapper): CaptureRequest {
        // Without a processor the wrapper builds the request itself.
        return processor?.buildCaptureRequest(builder.builder) ?: builder.build()
    }

    override fun release() {
        // Deinitializes as well as dropping the reference; afterwards the processor-dependent
        // methods take their no-processor path until configureSession runs again.
        this@SamsungCameraProvider.processor?.deinitialize()
        this@SamsungCameraProvider.processor = null
    }

    companion object {
        // Some Samsung models below API 29 are excluded from the SDK path
        private fun isUnsupportedSamsungDevice(): Boolean {
            return Build.MANUFACTURER?.uppercase(Locale.US) == "SAMSUNG" && (Build.MODEL?.uppercase(Locale.US)
                ?.run { startsWith("SM-A505") || startsWith("SM-S506DL") || startsWith("SM-S507DL") }
                ?: false) && (Build.VERSION.SDK_INT < 29)
        }

        /**
         * Model restrictions are removed before checking; checkAvailability must return 0, and a
         * missing SCamera instance counts as the non-zero code 1. Any non-zero code is logged, and
         * the listed older devices are refused even when the check passes.
         */
        fun isCameraAvailable(context: Context): Boolean {
            SCamera.getInstance()?.removeModelRestrictions()
            val available = SCamera.getInstance()?.checkAvailability(context) ?: 1
            if (available != 0) {
                Log.w("CameraSamsungProvider", "available: $available")
            }
            return available == 0 && !isUnsupportedSamsungDevice()
        }
    }
}
