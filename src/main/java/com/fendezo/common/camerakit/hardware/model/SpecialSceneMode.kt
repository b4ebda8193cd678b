package com.fendezo.common.camerakit.hardware.model

/**
 * Device scene modes that can be switched on beside the normal preview. value is the mode's bit
 * in a mask of supported or enabled modes.
 */
enum class SpecialSceneMode(val value: Int) {
    SUPER_NIGHT(1),
    VDIS(2),
    VIDEO_HDR(4);

    fun isEnable(mask: Int): Boolean = mask and value != 0
}
