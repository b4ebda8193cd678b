package com.fendezo.workbag.devicelevel

/**
 * Device levels known from the GPU name alone. No GPU is listed here, so every name gives LEVEL_UNKNOWN and the
 * level comes from the device specs.
 */
class DeviceInfoByGPU {
    companion object {
        @JvmStatic
        fun lookup(glRendererName: String): DeviceLevel = DeviceLevel.LEVEL_UNKNOWN
    }
}
