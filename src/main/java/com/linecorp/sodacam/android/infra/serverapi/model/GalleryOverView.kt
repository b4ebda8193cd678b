/*
 * Holds a list of gallery button models and a CDN prefix string, both defaulting to empty, for a
 * Moshi-generated JSON adapter.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import androidx.compose.runtime.internal.StabilityInferred
import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
@StabilityInferred(parameters = 0)
class GalleryOverView(
    @JsonFieldOption(name = "buttons")
    val buttons: List<GalleryButtonModel> = listOf(),
    @JsonFieldOption(name = "cdnPrefix")
    val cdnPrefix: String = ""
)
