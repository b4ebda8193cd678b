/*
 * Holds the four string fields sent for one image, each defaulting to an empty string when the
 * JSON field is absent.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto

import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class EPEnhanceUploadImage(
    @ro6(name = "app")
    val app: String = "",

    @ro6(name = "event")
    val event: String = "",

    @ro6(name = "imageGroupId")
    val imageGroupId: String = "",

    @ro6(name = "base64Image")
    val base64Image: String = ""
)
