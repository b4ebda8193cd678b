/*
 * Holds a list of EPEnhanceUploadImageResult under "uploadResults", defaulting to an empty list.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto

import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class EPEnhanceUploadResponse(
    @ro6(name = "uploadResults")
    val uploadResults: List<EPEnhanceUploadImageResult> = emptyList()
)
