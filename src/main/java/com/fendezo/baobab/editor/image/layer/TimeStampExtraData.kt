/*
 * Data class for one timestamp string, serialized by Moshi under key timeStampTime.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TimeStampExtraData(
    @Json(name = "timeStampTime")
    val timeStampTime: String = "",
)
