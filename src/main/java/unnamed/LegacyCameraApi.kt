package unnamed

import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Handler
import android.util.Size
import android.view.Surface
import com.fendezo.common.camerakit.hardware.model.SpecialSceneMode

/**
 * The plain camera2 way for Camera2HardwareCamera to reach the device, used when the Samsung SDK
 * is not: the session and requests go straight to camera2, and the still comes as a JPEG through
 * an ImageReader of the picture size that this API adds to the session and to the still request.
 * The device's special scene modes are not offered.
 */
class LegacyCameraApi : CameraApi {
    private var jpegReader: ImageReader? = null

    override fun configureSession(
        cameraId: String,
        cameraDevice: CameraDevice,
        handler: Handler,
        previewSize: Size,
        pictureSize: Size,
        surface: Surface?
    ) {
        jpegReader?.close()
        jpegReader = ImageReader.newInstance(pictureSize.width, pictureSize.height, ImageFormat.JPEG, 2)
    }

    override fun createStateCallback(callback: CameraDevice.StateCallback, handler: Handler?): CameraDevice.StateCallback = callback

    @Suppress("DEPRECATION")
    override fun createCaptureSession(
        device: CameraDevice,
        request: CaptureRequestBuilderWrapper,
        surfaces: List<Surface>,
        stateCallback: CameraCaptureSession.StateCallback,
        handler: Handler?
    ) {
        val all = ArrayList(surfaces)
        jpegReader?.let { all.add(it.surface) }
        device.createCaptureSession(all, stateCallback, handler)
    }

    /**
     * Sends one still request with the JPEG reader as an extra target: the shutter is reported
     * when the capture starts, the JPEG bytes when the image arrives (then onCompleted), and a
     * failed capture or a missing image goes to onError and onImageBytes(null).
     */
    override fun startRepeatingRequest(
        session: CameraCaptureSession,
        request: CaptureRequestBuilderWrapper,
        handler: Handler,
        onCaptureStarted: () -> Unit,
        onImageBytes: (ByteArray?) -> Unit,
        onCompleted: Runnable,
        onError: (String) -> Unit,
    ) {
        val reader = jpegReader
        if (reader == null) {
            onError("no still reader (legacy)")
            onImageBytes(null)
            return
        }
        reader.setOnImageAvailableListener({ r ->
            r.setOnImageAvailableListener(null, null)
            val image = r.acquireNextImage()
            if (image == null) {
                onImageBytes(null)
                return@setOnImageAvailableListener
            }
            val bytes = try {
                val buffer = image.planes[0].buffer
                ByteArray(buffer.remaining()).also { buffer.get(it) }
            } finally {
                image.close()
            }
            onImageBytes(bytes)
            onCompleted.run()
        }, handler)
        request.addSurface(reader.surface)
        try {
            session.capture(request.build(), object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureStarted(session: CameraCaptureSession, request: CaptureRequest, timestamp: Long, frameNumber: Long) {
                    onCaptureStarted()
                }

                override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest, failure: CaptureFailure) {
                    reader.setOnImageAvailableListener(null, null)
                    onError("onCaptureFailed: ${failure.reason} (legacy)")
                    onImageBytes(null)
                }
            }, handler)
        } catch (ex: Exception) {
            reader.setOnImageAvailableListener(null, null)
            onError("capture exception: ${ex.message} (legacy)")
            onImageBytes(null)
        }
    }

    override fun buildRequest(builder: CaptureRequest.Builder): CaptureRequestBuilderWrapper = PlainRequestBuilder(builder)

    override fun isRequestReady(requestBuilder: CaptureRequestBuilderWrapper?): Boolean = requestBuilder != null

    override fun applyCharacteristics(hardwareFeatures: CameraCapabilities, characteristics: CameraCharacteristics?) {
        // Plain camera2 offers no special scene modes, so no capability turns one on.
    }

    /** Plain camera2 has no special scene modes, so nothing changes. */
    override fun setSpecialSceneMode(mode: SpecialSceneMode, isChecked: Boolean): Boolean = false

    override fun createCaptureCallback(
        callback: CameraCaptureSession.CaptureCallback,
        handler: Handler?
    ): CameraCaptureSession.CaptureCallback = callback

    override fun buildCaptureRequest(builder: CaptureRequestBuilderWrapper): CaptureRequest = builder.build()

    override fun release() {
        jpegReader?.close()
        jpegReader = null
    }

    /** A request builder whose keys and targets go straight to the camera2 builder. */
    class PlainRequestBuilder(override val builder: CaptureRequest.Builder) : CaptureRequestBuilderWrapper {
        override fun addSurface(surface: Surface) {
            builder.addTarget(surface)
        }

        override fun build(): CaptureRequest = builder.build()

        @Suppress("UNCHECKED_CAST")
        override fun get(key: CaptureRequest.Key<*>): Any? = builder.get(key as CaptureRequest.Key<Any?>)

        @Suppress("UNCHECKED_CAST")
        override fun set(key: CaptureRequest.Key<*>, value: Any?) {
            builder.set(key as CaptureRequest.Key<Any?>, value)
        }
    }
}
