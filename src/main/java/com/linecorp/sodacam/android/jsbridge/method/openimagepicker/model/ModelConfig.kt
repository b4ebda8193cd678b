/*
 * Carries a list of model names from JSON, empty when the key is absent.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class ModelConfig(@JsonFieldOption(name = "modelNames") val modelNames: List<String> = emptyList())
