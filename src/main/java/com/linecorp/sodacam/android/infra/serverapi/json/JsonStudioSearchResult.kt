/*
 * Immutable holder for a response's "result" member as a TemplateList; the null default lets its
 * adapter build an instance when that member is missing.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.studio.data.TemplateList
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
data class JsonStudioSearchResult(
    @Json(name = "result")
    val result : TemplateList? = null
)
