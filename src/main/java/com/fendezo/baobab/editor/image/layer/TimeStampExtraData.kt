package com.fendezo.baobab.editor.image.layer

import unnamed.Json
import unnamed.JsonClass

/**
 * An absent "timeStampTime" key falls back to the declared default.
 */
@JsonClass(generateAdapter = true)
data class TimeStampExtraData(
    @Json(name = "timeStampTime")
    val timeStampTime: String = "",
)
