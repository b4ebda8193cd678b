package com.fendezo.common.camerakit.hardware.model

/**
 * Focus modes the camera kit tells apart. Auto and macro focus both count as MANUAL; a mode the
 * kit does not know is NONE.
 */
enum class FocusMode {
    NONE,
    MANUAL,
    CONTINUOUS_PICTURE,
    CONTINUOUS_VIDEO;
}
