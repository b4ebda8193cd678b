/*
 * Carries a picker result: its type, a base64 image, optional landmarks and file lists, and an
 * isError flag that is kept out of JSON.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SingleSelectResult(
        @Json(name = "type")
        val type: Type = Type.SINGLE_SELECT,
        @Json(name = "base64Image")
        var base64Image: String = "",
        @Json(name = "landmarks")
        var landmarks: String? = null,
        @Json(name = "fullPaths")
        val fullPaths: List<String>? = null,
        @Json(name = "fileNames")
        val fileNames: List<String>? = null,
        @Json(ignore = true)
        var isError: Boolean = false
)
