package com.linecorp.sodacam.android.infra.serverapi.model

import org.json.JSONObject
import com.squareup.moshi.JsonClass as uo6

/**
 * The image check's answer: verifyResult maps each check name to whether it passed.
 */
@uo6(generateAdapter = true)
class VerifyImageJson(
    val verifyResult: JSONObject
) {
    fun toJsonObject(): JSONObject = verifyResult
}
