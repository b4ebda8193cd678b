/*
 * Holder of one success flag, read from the success key and false by default.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import unnamed.SmartToStringBase

@JsonClass(generateAdapter = true)
class BooleanModel : SmartToStringBase() {
    @JsonFieldOption(name = "success")
    var success = false
}
