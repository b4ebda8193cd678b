/*
 * Holds the keepImageFile flag, which is serialized under that key and is false when absent.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SingleSelectConfig(
        @Json(name = "keepImageFile")
        val keepImageFile: Boolean = false
)
