package unnamed

import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.GalleryCameraParam
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.ImagePickerOption

/**
 * Turns the web page's image-picker option into the parameters the gallery's camera takes.
 */
object ImagePickerOptionMapper {

    /**
     * Each camera setting of the option's cameraConfig is carried over one to one; the preview
     * script becomes the camera's script. The result is never the empty default.
     */
    fun toGalleryCameraParam(imagePickerOption: ImagePickerOption): GalleryCameraParam {
        val cameraConfig = imagePickerOption.cameraConfig
        return GalleryCameraParam(
            confirmBannerOption = cameraConfig.confirmBannerOption,
            cameraPosition = cameraConfig.cameraPosition,
            isHighResolution = cameraConfig.isHighResolution,
            hasWatermark = cameraConfig.hasWatermark,
            scriptId = cameraConfig.previewScriptId,
            scriptVersion = cameraConfig.previewScriptVersion,
            isEmpty = false
        )
    }
}
