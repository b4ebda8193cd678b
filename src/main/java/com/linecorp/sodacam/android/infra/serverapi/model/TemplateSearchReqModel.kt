/*
 * Search request with a paging cursor starting at 0, a fetch size defaulting to 50 and a query
 * defaulting to empty, all serialized by a Moshi-generated adapter.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import androidx.compose.runtime.internal.StabilityInferred
import unnamed.JsonFieldOption
import unnamed.SmartToStringBase
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
@StabilityInferred(parameters = 1)
class TemplateSearchReqModel(
    @JsonFieldOption(name = "cursor")
    val cursor: Int = 0,
    @JsonFieldOption(name = "fetchSize")
    val fetchSize: Int = 50,
    @JsonFieldOption(name = "query")
    val query: String = ""
) : SmartToStringBase()
