package com.fendezo.common.camerakit.hardware.model

/**
 * Autofocus state that the hardware cameras keep; the constants follow CameraModel.FocusStatus of the older Java model.
 */
enum class FocusStatus {
    INIT, FOCUSING, FOCUS_SUCCESS, FOCUS_FAILED, MOVING
}
