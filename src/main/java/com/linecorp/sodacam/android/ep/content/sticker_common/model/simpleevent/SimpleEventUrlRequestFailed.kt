/*
 * Holds the reply for a failed URL request, with its JSON keys set by the field annotations, and
 * serializes itself through one adapter kept in the companion object and taken from MoshiProvider.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import unnamed.MoshiProvider

/**
 * URL 요청이 실패했을 때 응답 Json
 */
@JsonClass(generateAdapter = true)
data class SimpleEventUrlRequestFailed(
    @JsonFieldOption(name = "requestId")
    val requestId: String,

    @JsonFieldOption(name = "errorCode")
    val errorCode: Int,

    @JsonFieldOption(name = "response")
    val responseJson: String
) {
    companion object {
        private val jsonAdapter = MoshiProvider.getMoshi().adapter(SimpleEventUrlRequestFailed::class.java)
    }

    fun toJsonString(): String = jsonAdapter.toJson(this)

}
