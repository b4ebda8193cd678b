/*
 * Carries a "success" flag that starts as false. getSuccessValue returns it unchanged, possibly
 * null.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class JsonBoolean {
    @JsonFieldOption(name = "success")
    var success: kotlin.Boolean? = false

    fun getSuccessValue() = success
}
