/*
 * Holds an image path with app, event and image group id strings, all defaulting to empty.
 */
package com.linecorp.sodacam.android.edit.enhance.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ImagePathData (
    @Json(name = "imagePath") var imagePath : String = "",
    val app : String = "",
    val event : String = "",
    val imageGroupId : String = "",
)
