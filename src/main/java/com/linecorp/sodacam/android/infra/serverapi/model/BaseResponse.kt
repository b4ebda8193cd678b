/*
 * Generic response envelope with a nullable typed result, an error holder that starts as
 * ModelHolder.modelInstance instead of null, and a nullable etag.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import unnamed.SmartToStringBase

@JsonClass(generateAdapter = true)
open class BaseResponse<T : SmartToStringBase> : SmartToStringBase() {
    @JsonFieldOption(name = "result")
    var result: T? = null

    @JsonFieldOption(name = "error")
    var error: ModelHolder =
        ModelHolder.modelInstance

    var etag: String? = null
}
