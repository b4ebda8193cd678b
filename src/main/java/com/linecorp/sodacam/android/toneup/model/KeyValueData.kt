/*
 * A pair of non-null strings that KeyValueDataJsonAdapter reads and writes under the JSON names k
 * and v.
 */
package com.linecorp.sodacam.android.toneup.model

import com.squareup.moshi.JsonClass as JsonModel
import unnamed.JsonFieldOption

@JsonModel(generateAdapter = true)
data class KeyValueData(
    @JsonFieldOption(name = "k")
    val key: String,

    @JsonFieldOption(name = "v")
    val value: String,
)
