/*
 * Holds the four edge values of a fill request and turns them into a JSON object through one
 * adapter shared by all instances.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import unnamed.MoshiProvider

// 좌/상/우/하 값 정보만을 담는 객체
@JsonClass(generateAdapter = true)
data class EPGenerativeFillRequestData(
    @Json(name = "left")
    val left: Float,

    @Json(name = "top")
    val top: Float,

    @Json(name = "right")
    val right: Float,

    @Json(name = "bottom")
    val bottom: Float
) {
    companion object {
        private val jsonAdapter = MoshiProvider.moshi().adapter(EPGenerativeFillRequestData::class.java)
    }

    /**
     * Any exception during serialization yields an empty string instead of propagating.
     */
    fun toJson(): String = kotlin.runCatching {
        jsonAdapter.toJson(this)
    }.getOrElse {
        ""
    }
}
