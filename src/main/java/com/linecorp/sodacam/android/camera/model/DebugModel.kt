/*
 * Assembles a multi-line diagnostic text from device tier scores, the GPU name, device setting
 * flags, screen size, UI type, camera sizes, fps and engine statistics. The sizes, statistics and
 * Samsung SDK flag live in companion-object fields that every instance shares and that other code
 * writes, so the text shows whatever was last stored there when getDebugInfo runs.
 * updateCameraFeature refreshes the supported size and mode lists and keeps the size lists ordered
 * from largest to smallest area.
 */
package com.linecorp.sodacam.android.camera.model

import android.content.Context
import android.util.Size
import java.util.Collections
import java.util.Locale
import unnamed.DeviceInfoStore
import unnamed.DeviceSettingManager
import unnamed.DeviceTier
import unnamed.ScreenInsets

class DebugModel(val context: Context, var model: CameraModel) {

    /**
     * Built once per instance from the context and read only for the screen width and adjusted
     * height.
     */
    private val screenSizeHelper: ScreenInsets

    init {
        screenSizeHelper = ScreenInsets(context)
    }

    fun getDebugInfo(): String {

        val sb = StringBuilder()

        val deviceLevel = DeviceTier.getDeviceLevel()

        sb.append(String.format("DeviceLevel:%s", deviceLevel.code))
        sb.append(" (")
        sb.append(" core:${DeviceTier.getCachedCoreScore()}")
        sb.append(" memory:${DeviceTier.defaultLevel}")
        sb.append(" texture:${DeviceTier.defaultMemoryLevel}")
        sb.append(" )")
        sb.append("\n")

        sb.append("GPU:${DeviceInfoStore.getInstance().glRenderName}")
        sb.append("\n")

        val isCamera2Using = DeviceSettingManager.effectiveModeA
        val usingSamsungSdk = DeviceSettingManager.displayMode

        // trimIndent drops the blank first and last lines and the indentation, leaving "Camera2:
        // …, SamsungSDK: …, " plus the useSamsungSdk flag, followed by one newline from the blank
        // middle line.
        sb.append(
            """
    Camera2: $isCamera2Using, SamsungSDK: $usingSamsungSdk, $useSamsungSdk
    
    """.trimIndent()
        )

        sb.append(String.format("UsePbo: %s\n", DeviceSettingManager.isGpuSupported))

        sb.append(String.format("resolution:%dx%d", screenSizeHelper.getWidth(), screenSizeHelper.getAdjustedHeight()))
        sb.append("\n")
        sb.append(String.format("uiType:%s", UITypeDetector(context).detectUIType()))
        sb.append("\n")

        // Preview and picture sizes are written height first, then width, and each line is left
        // out while its field is null.
        if (previewSize != null) {
            sb.append(String.format("preview size:%dx%d", previewSize!!.height, previewSize!!.width))
            sb.append("\n")
        }
        if (takeSize != null) {
            sb.append(String.format("picture size:%dx%d", takeSize!!.height, takeSize!!.width))
            sb.append("\n")
        }
        // renderSize starts as Size(0, 0), so this line reads "render size:0x0" until another
        // value is stored; Locale.US keeps the digits ASCII whatever the device locale.
        if (renderSize != null) {
            sb.append(String.format(Locale.US, "render size:%dx%d\n", renderSize!!.width, renderSize!!.height))
        }

        sb.append("video record width:").append(deviceLevel.videoMinWidth).append("\n")
        sb.append("maxTexture:").append(DeviceInfoStore.getInstance().getMaxTextureSize()).append("\n")

        sb.append(String.format("fps:%.1f", model.fps)).append("\n")
        sb.append(String.format("useImageReader: %s", if (DeviceInfoStore.getInstance().isUseImageReader) "true" else "false"))
            .append("\n")

        // Appended as stored, with no newline added after it.
        sb.append(engineStatistics)

        return sb.toString()

    }

    companion object {
        // render
        var requestedRenderWidth: Int = 0
        var renderSize: Size? = Size(0, 0)
        val RENDER_SIZE_CANDIDATE = listOf(240, 360, 720, 960, 1080, 1280, 1440)

        var previewSize: Size? = null
        @JvmField var takeSize: Size? = null
        var engineStatistics: String = ""

        var pictureSizeList: List<Size> = ArrayList()
        var previewSizeList: List<Size> = ArrayList()
        private val focusModeList = mutableListOf<String>()
        private val whiteBalances = mutableListOf<String>()
        private val sceneModes = mutableListOf<String>()
        @JvmField var useSamsungSdk = false
        /**
         * Orders sizes by area, largest first: 1920x1080 (2073600) sorts before 1280x720 (921600)
         * because rhs minus lhs is positive.
         */
        private val COMPARATOR_DESC = Comparator<Size> { lhs, rhs ->
            val lhsSize = lhs.width * lhs.height
            val rhsSize = rhs.width * rhs.height
            rhsSize - lhsSize
        }

        fun updateCameraFeature(supportedPreviewSizes: List<Size>, supportedPictureSizes: List<Size>,
                                supportedSceneModes: List<String>, supportedWhiteBalances: List<String>, focusModes: List<String>) {
            // The inputs are copied before sorting, so the caller's lists stay untouched and the
            // public fields get fresh lists.
            val previewSizeCopy = ArrayList(supportedPreviewSizes)
            Collections.sort(previewSizeCopy, COMPARATOR_DESC)
            previewSizeList = previewSizeCopy

            val pictureSizeCopy = ArrayList(supportedPictureSizes)
            Collections.sort(pictureSizeCopy, COMPARATOR_DESC)
            pictureSizeList = pictureSizeCopy

            // These private lists keep their identity and are emptied and refilled in place.
            sceneModes.apply {
                clear()
                addAll(supportedSceneModes)
            }
            whiteBalances.apply {
                clear()
                addAll(supportedWhiteBalances)
            }

            focusModeList.apply {
                clear()
                addAll(focusModes)
            }
        }
    }
}
