/*
 * Holds the tooltip banner text, link and display settings as five strings that all default to
 * empty, so JSON with absent keys still builds an object. A single Moshi instance in the companion
 * serialises instances through toJson2.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class ScpTooltipBannerDto(
    val link: String = "",
    val linkType: String = "",
    val text: String = "",
    val showVipType: String = "",
    val displayGapType: String = ""
) {

    companion object {
        /**
         * Built with every field empty; callers can compare against it to mean no banner.
         */
        val EMPTY: ScpTooltipBannerDto = ScpTooltipBannerDto()

        /**
         * Built once when the companion initialises and then shared by every toJson2 call.
         */
        private val moshi = Moshi.Builder()
            .add(JsonAdapterFactory())
            .build()

        private val jsonAdapter: JsonAdapter<ScpTooltipBannerDto> = moshi.adapter(ScpTooltipBannerDto::class.java)
    }

    /**
     * Writes all five fields, including empty ones, because the adapter has no omission rule.
     */
    fun toJson2(): String {
        return jsonAdapter.toJson(this)
    }
}
