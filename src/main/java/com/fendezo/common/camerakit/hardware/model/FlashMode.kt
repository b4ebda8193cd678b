package com.fendezo.common.camerakit.hardware.model

/**
 * Flash modes the camera can run in. value is the mode string of Camera1's parameters
 * (Camera.Parameters.FLASH_MODE_*); the declaration order is the order the supported modes are listed in.
 */
enum class FlashMode(val value: String) {
    OFF("off"),
    ON("on"),
    AUTO("auto"),
    TORCH("torch");
}
