package unnamed

import android.hardware.camera2.CaptureRequest
import android.view.Surface

/**
 * A Camera2 request builder as a CameraApi hands it out: keys set through it reach the builder,
 * and a provider may keep them for its own capture (SamsungCameraProvider.RequestBuilderWrapper).
 */
interface CaptureRequestBuilderWrapper {
    val builder: CaptureRequest.Builder

    fun addSurface(surface: Surface)

    fun build(): CaptureRequest

    operator fun get(key: CaptureRequest.Key<*>): Any?

    operator fun set(key: CaptureRequest.Key<*>, value: Any?)
}
