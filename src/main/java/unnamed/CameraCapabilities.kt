/*
 * Holds a camera's capability flags and option lists, and chooses the preview, picture and display
 * sizes from those lists. The caller fills supportedSizes, previewSizes and flashModes, then calls
 * updatePreviewSize, which sets previewSize, then picture size, then display size in that order. A
 * Size stored in debugParams under a PanelState key overrides automatic choice of preview or
 * picture size. Any selection that finds nothing falls back to defaultPreviewSize.
 * updateFocusCapabilities sets the focus flags separately, and the flash queries read flashModes
 * directly.
 */
package unnamed

import android.util.Log
import android.util.Size
import com.fendezo.common.camerakit.device.DevicePictureSizeHelper
import com.fendezo.common.camerakit.hardware.model.FlashMode
import com.fendezo.common.camerakit.hardware.model.FocusMode
import com.fendezo.common.camerakit.model.CameraAspectRatio
import java.util.Locale

class CameraCapabilities(
    private val deviceParams: CameraDeviceParams,
    private val debugParams: KeyedObjectStore
) {
    var requestedSize: Size? = null
    var cameraId = -1
    var previewFormat = 0
    private val previewSizeSelector = PreviewSizeSelector(deviceParams)
    var isHdrSupported = false
    var isExposureLockSupported = false
    var isWhiteBalanceLockSupported = false
    var isSmoothZoomSupported = false
    var zoomLevel = 0
    var exposureBias = 0f
    var maxFaces = 0
    var isManualFocusSupported = false
        private set
    var isContinuousPictureSupported = false
        private set
    var isContinuousVideoSupported = false
        private set
    var isFocusAreaSupported = false
        private set
    var isMeteringAreaSupported = false
        private set
    /**
     * Cleared and refilled with the ratio-matched supportedSizes on each picture-size selection.
     */
    private val sizeCache = ArrayList<Size>()
    var supportedSizes = emptyList<Size>()
    var previewSizes = emptyList<Size>()
    var flashModes = emptyList<FlashMode>()
    var supportedVideoSizes = emptyList<String>()
    var supportedFocusModes = emptyList<String>()
    var supportedWhiteBalance = emptyList<String>()
    var supportedZoomRatios = emptyList<Int>()
    var supportedExposureValues = emptyList<Size>()
    var supportedFpsRanges = emptyList<Size>()
    /**
     * Starts at defaultPreviewSize and changes only through updatePreviewSize.
     */
    var previewSize: Size = defaultPreviewSize
        private set
    var maxZoomRatio = 0f
    var minZoomRatio = 0f
    var pictureSize: Size = defaultPreviewSize
        private set
    var displaySize: Size = defaultPreviewSize
        private set
    /**
     * True only when the preview is at least as large as the picture on both width and height.
     */
    var previewFitsPicture = false
        private set
    var jpegQuality = 0

    /**
     * Display size for Camera2 with PBO sync: the preview-list size for the ratio found with a
     * limit of maxPreviewSizeLimit, or the current previewSize if none is found.
     */
    private fun selectPictureSize(cameraAspectRatio: CameraAspectRatio): Size {
        val findPreviewSize = previewSizeSelector.findPreviewSize(
            previewSizes,
            cameraAspectRatio,
            maxPreviewSizeLimit,
            true
        )
        return findPreviewSize ?: previewSize
    }

    /**
     * Picks the picture size from supportedSizes: a device-specific size from
     * DevicePictureSizeHelper wins, otherwise findBestSize decides.
     */
    private fun selectPreviewSize(
        cameraAspectRatio: CameraAspectRatio,
        size: Size?
    ): Size {
        sizeCache.clear()
        sizeCache.addAll(previewSizeSelector.filterSizesByRatio(supportedSizes, cameraAspectRatio))
        val devicePictureSize = DevicePictureSizeHelper.findPictureSize(supportedSizes, cameraAspectRatio)
        if (devicePictureSize != null) {
            return devicePictureSize
        }
        val findBestSize = findBestSize(supportedSizes, cameraAspectRatio)
        if (findBestSize == null) {
            return size ?: previewSize
        }
        return findBestSize
    }

    /**
     * Prefers the high-resolution size for the ratio unless its longer side exceeds
     * maxTextureSize; a limit of 0 or less disables the cap. Example: limit 4096 and 4608x3456
     * found, so it searches within 4096 instead, falling back to 640x480.
     */
    private fun findBestSize(
        sizeList: List<Size>,
        cameraAspectRatio: CameraAspectRatio
    ): Size {
        val findHighResSize =
            previewSizeSelector.findHighResSize(sizeList, cameraAspectRatio) ?: defaultPreviewSize
        val i = deviceParams.maxTextureSize
        if (i <= 0 || Math.max(findHighResSize.width, findHighResSize.height) <= i) {
            return findHighResSize
        }
        val findSizeWithinLimit =
            previewSizeSelector.findSizeWithinLimit(sizeList, cameraAspectRatio, i)
        return findSizeWithinLimit ?: defaultPreviewSize
    }

    /**
     * Recomputes focus flags from the given counts and mode list. Focus areas count only when
     * MANUAL is listed and at least one area exists; two areas without MANUAL gives false.
     */
    fun updateFocusCapabilities(
        getMaxNumMeteringAreas: Int,
        getMaxNumFocusAreas: Int,
        supportedFocusModes: List<FocusMode>
    ) {
        isManualFocusSupported = false
        isContinuousPictureSupported =
            supportedFocusModes.contains(FocusMode.CONTINUOUS_PICTURE)
        isContinuousVideoSupported = supportedFocusModes.contains(FocusMode.CONTINUOUS_VIDEO)
        isMeteringAreaSupported = getMaxNumMeteringAreas > 0
        try {
            if (supportedFocusModes.contains(FocusMode.MANUAL)) {
                isManualFocusSupported = true
            }
        } catch (e: Exception) {
            Log.w("HardwareFeatures", e.message, e)
        }
        this.isFocusAreaSupported = getMaxNumFocusAreas > 0 && isManualFocusSupported
        String.format(
            Locale.getDefault(),
            "isFocusAreaSupported = %s, getMaxNumFocusAreas = %d",
            *arrayOf<Any?>(this.isFocusAreaSupported, Integer.valueOf(getMaxNumFocusAreas))
        )
    }

    /**
     * Sets pictureSize from a Size stored under PanelState.Loading if present, otherwise from
     * selection, then compares it with the current previewSize.
     */
    fun updatePictureSize(
        cameraAspectRatio: CameraAspectRatio,
        size: Size?
    ) {
        var selectPreviewSize = debugParams.get(PanelState.Loading) as Size?
        if (selectPreviewSize == null) {
            selectPreviewSize = selectPreviewSize(cameraAspectRatio, size)
            if (selectPreviewSize == null) {
                selectPreviewSize = defaultPreviewSize
            }
        }
        this.pictureSize = selectPreviewSize
        this.pictureSize.width
        this.pictureSize.height
        this.previewSize.width
        this.previewSize.height
        // Example: preview 1920x1080 against picture 4000x3000 is smaller on both sides, so
        // previewFitsPicture becomes false.
        if (this.previewSize.width < this.pictureSize.width || this.previewSize.height < this.pictureSize.height) {
            this.previewFitsPicture = false
        } else {
            this.previewFitsPicture = true
        }
    }

    /**
     * Sets previewSize from a Size stored under PanelState.Ready, or from previewSizes limited by
     * the device level's maximum preview width, then updates the picture and display sizes.
     */
    fun updatePreviewSize(
        cameraAspectRatio: CameraAspectRatio,
        size: Size?
    ) {
        val selectPreviewSize: Size
        var size2 = debugParams.get(PanelState.Ready) as Size?
        if (size2 == null) {
            size2 = previewSizeSelector.findPreviewSize(
                previewSizes,
                cameraAspectRatio,
                deviceParams.deviceLevel.maxPreviewWidth,
                false
            )
            if (size2 == null) {
                size2 = defaultPreviewSize
            }
        }
        this.previewSize = size2
        // Must follow the previewSize assignment because the fit check in updatePictureSize reads
        // previewSize.
        updatePictureSize(cameraAspectRatio, size)
        // Only Camera2 with PBO sync gets a separately chosen display size; every other case
        // copies previewSize.
        if (deviceParams.shouldUseCamera2) {
            selectPreviewSize = if (deviceParams.usePboSync) {
                selectPictureSize(cameraAspectRatio)
            } else {
                Size(this.previewSize.width, this.previewSize.height)
            }
        } else {
            selectPreviewSize = Size(this.previewSize.width, this.previewSize.height)
        }
        this.displaySize = selectPreviewSize
    }

    /**
     * Example: [OFF] gives false because OFF is the only mode, while [OFF, TORCH] gives true.
     */
    fun hasFlashSupport(): Boolean {
        if (this.flashModes.isEmpty()) {
            return false
        }
        return if (this.flashModes.size == 1 && this.flashModes[0] == FlashMode.OFF) {
            false
        } else true
    }

    fun isFlashModeSupported(flashMode: FlashMode): Boolean {
        return flashModes.contains(flashMode)
    }

    // The camera screen reads these features under the names below (CameraTakeController's
    // CameraFeature).

    /**
     * Set for a camera whose hardware take cannot be used, so frames are captured from the preview.
     */
    var isPreviewCaptureForced = false

    /**
     * Set for a camera that keeps its flash setting after a hardware take.
     */
    var keepsFlashAfterCapture = false

    fun isAutoFocusSupported(): Boolean = isManualFocusSupported

    fun supportsFlashMode(flashMode: FlashMode): Boolean = isFlashModeSupported(flashMode)

    fun supportsFlash(): Boolean = hasFlashSupport()

    fun supportsTorch(): Boolean = flashModes.contains(FlashMode.TORCH)

    fun supportsVideoHdr(): Boolean = isHdrSupported

    companion object {
        /**
         * Fallback for every size selection that yields nothing.
         */
        val defaultPreviewSize = Size(640, 480)
        /**
         * Size limit passed to findPreviewSize when choosing the Camera2 PBO display size.
         */
        private val maxPreviewSizeLimit = 1024
    }
}
