/*
 * Holds the token and optional server error read from the auth response; token defaults to an
 * empty string and error to null when absent.
 */
package com.linecorp.sodacam.android.ganskin

import com.linecorp.sodacam.android.infra.serverapi.purchase.ServerError

import unnamed.JsonFieldOption
import unnamed.SmartToStringBase
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class GanSkinAuthData : SmartToStringBase() {
    @JsonFieldOption(name = "token")
    var token: String = ""

    @JsonFieldOption(name = "error")
    var error: ServerError? = null
}
