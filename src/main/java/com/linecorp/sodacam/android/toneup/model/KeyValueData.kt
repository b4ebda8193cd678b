package com.linecorp.sodacam.android.toneup.model

import unnamed.JsonModel
import unnamed.JsonFieldOption

/**
 * Both fields are required; a missing or null "k" or "v" fails parsing.
 */
@JsonModel(generateAdapter = true)
data class KeyValueData(
    @JsonFieldOption(name = "k")
    val k: String,

    @JsonFieldOption(name = "v")
    val v: String,
)
