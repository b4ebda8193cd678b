// Stand-in: part of the Samsung Camera SDK (com.samsung.android.sdk.camera), which is not served and not part of
// this project; written from SamsungCameraProvider's calls. There is no SDK on the device: the camera is never
// available, a processor never initialises, and nothing is captured through it.
package com.samsung.android.sdk.camera

import android.content.Context
import com.samsung.android.sdk.camera.processors.SProcessor
import com.samsung.android.sdk.camera.processors.effect.SCameraCaptureProcessor

class SCamera private constructor() {
    fun removeModelRestrictions() {
    }

    /**
     * 0 means available; without the SDK the camera never is.
     */
    fun checkAvailability(context: Context): Int = 1

    @Suppress("UNCHECKED_CAST")
    fun <T : SProcessor> createProcessor(type: String): T = SCameraCaptureProcessor() as T

    companion object {
        private val instance = SCamera()

        @JvmStatic
        fun getInstance(): SCamera = instance
    }
}
