/*
 * Request body carrying style ids as a list of Long that defaults to empty; the JsonClass
 * annotation asks Moshi to generate its adapter.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import androidx.compose.runtime.internal.StabilityInferred
import unnamed.JsonFieldOption
import unnamed.SmartToStringBase
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
@StabilityInferred(parameters = 0)
data class StyleDetailReqModel(
    @JsonFieldOption(name = "styleIds")
    val styleIds: List<Long> = listOf()
) : SmartToStringBase()
