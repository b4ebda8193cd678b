/*
 * Holds the reply for a successful URL request, with errorCode defaulting to 0 and a response of
 * any type, and serializes itself through an adapter kept in the companion object.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import unnamed.MoshiProvider

/**
 * URL 요청이 성공했을 때 응답 Json
 */

@JsonClass(generateAdapter = true)
data class SimpleEventUrlRequestSuccess(
    @JsonFieldOption(name = "requestId")
    val requestId: String,

    @JsonFieldOption(name = "errorCode")
    val errorCode: Int = 0,

    @JsonFieldOption(name = "response")
    val responseJson: Any

) {
    companion object {
        private val jsonAdapter = MoshiProvider.getMoshi().adapter(SimpleEventUrlRequestSuccess::class.java)
    }

    /**
     * Builds a success reply whose response is a one-entry map from textureId to the given id,
     * with errorCode left at 0.
     */
    constructor(
        requestId: String,
        textureId: Int
    ) : this(
        requestId = requestId,
        responseJson = mapOf("textureId" to textureId)
    )

    fun toJsonString(): String = jsonAdapter.toJson(this)

}
