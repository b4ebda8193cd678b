package com.fendezo.workbag.devicelevel

/**
 * Device levels known from the GPU name alone. No GPU is listed here, so every name gives LEVEL_UNKNOWN and the
 * level comes from the device specs.
 */
class DeviceInfoByGPU {
    companion object {
        @JvmStatic
        fun lookup(glRendererName: String): DeviceLevel = DeviceLevel.LEVEL_UNKNOWN

        /**
         * Whether the GPU reads pixels back through pixel buffer objects (OpenGL ES 3.0). The GPU
         * families that stop at OpenGL ES 2.0 don't.
         */
        @JvmStatic
        fun isSupportedGpu(glRendererName: String): Boolean =
            GLES2_ONLY_GPUS.none { glRendererName.matches(it) }

        private val GLES2_ONLY_GPUS = listOf(
            Regex("(?i).*mali-(4\\d\\d|300|200).*"),
            Regex("(?i).*adreno.*\\b2\\d\\d\\b.*"),
            Regex("(?i).*powervr sgx.*"),
            Regex("(?i).*videocore iv.*"),
            Regex("(?i).*ulp geforce.*"),
        )
    }
}
