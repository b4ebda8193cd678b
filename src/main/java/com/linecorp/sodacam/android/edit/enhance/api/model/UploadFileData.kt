/*
 * Request body with four required strings; the Moshi and Gson annotations give matching key names,
 * so both libraries use identical JSON field names.
 */
package com.linecorp.sodacam.android.edit.enhance.api.model

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadFileData (
    @Json(name = "app")
    @SerializedName("app")
    val app: String,

    @Json(name = "event")
    @SerializedName("event")
    val event: String,

    @Json(name = "imageGroupId")
    @SerializedName("imageGroupId")
    val imageGroupId: String,

    @Json(name = "base64Image")
    @SerializedName("base64Image")
    val base64Image: String
)
