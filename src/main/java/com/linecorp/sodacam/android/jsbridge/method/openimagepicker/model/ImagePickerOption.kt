/*
 * Holds the image picker request parsed from JSON: a required type plus five config sections that
 * fall back to their default-constructed values when absent. It also derives a pair of parallel
 * script id and version lists from the common and camera configs.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import unnamed.PairFactory

@JsonClass(generateAdapter = true)
data class ImagePickerOption(
    @JsonFieldOption(name = "type") val type: Type,
    @JsonFieldOption(name = "commonConfig") val commonConfig: CommonConfig = CommonConfig(),
    @JsonFieldOption(name = "singleSelectConfig") val singleSelectConfig: SingleSelectConfig = SingleSelectConfig(),
    @JsonFieldOption(name = "galleryConfig") val galleryConfig: GalleryConfig = GalleryConfig(),
    @JsonFieldOption(name = "landmarkConfig") val landmarkConfig: LandmarkConfig = LandmarkConfig(),
    @JsonFieldOption(name = "cameraConfig") val cameraConfig: CameraConfig = CameraConfig())
{
    /**
     * Gathers id and version from each script that passes its validity check, in the fixed order
     * validation, result, preview, so index i of both lists names the same script; when none is
     * valid, both lists passed on are empty.
     */
    val sizePairs: Pair<List<Int>, List<Int>>
        get() {
            val ids = ArrayList<Int>()
            val versions = ArrayList<Int>()
            if (commonConfig.isValidationScriptValid) {
                ids.add(commonConfig.validationScriptId)
                versions.add(commonConfig.validationScriptVersion)
            }
            if (commonConfig.isResultScriptValid) {
                ids.add(commonConfig.resultScriptId)
                versions.add(commonConfig.resultScriptVersion)
            }
            if (cameraConfig.hasValidPreviewScript()) {
                ids.add(cameraConfig.previewScriptId)
                versions.add(cameraConfig.previewScriptVersion)
            }

            return PairFactory.create(ids, versions)
        }

    companion object
}
