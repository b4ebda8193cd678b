/*
 * Carries the chosen CameraMode, with value-based equality from the data class.
 */
package unnamed

import com.linecorp.sodacam.android.camera.model.CameraMode

data class CameraModeSelectEvent(val mode: CameraMode)
