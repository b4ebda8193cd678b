package com.fendezo.common.camerakit.model

/**
 * Why the camera is (re)opened; it picks which camera id opens next.
 */
enum class CameraChangeAction {
    DEFAULT,
    REOPEN,
    CHANGE_RATIO,
    FRONT_CAMERA,
    BACK_CAMERA,
    SWITCH_OVER,
    CHANGE_ANGLE,
}
