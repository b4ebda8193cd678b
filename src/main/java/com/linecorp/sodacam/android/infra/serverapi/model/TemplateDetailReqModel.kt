/*
 * Request body with a required list of template ids; since there is no default, JSON lacking the
 * templateIds key cannot be read.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import androidx.compose.runtime.internal.StabilityInferred
import unnamed.JsonFieldOption
import unnamed.SmartToStringBase
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
@StabilityInferred(parameters = 0)
class TemplateDetailReqModel(
    @JsonFieldOption(name = "templateIds")
    val templateIds: List<Long>
) : SmartToStringBase()
