/*
 * Describes one floating banner as received from JSON, with Moshi generating its adapter. Every
 * property has a default, so an empty object yields priority 1, minDeviceLevel "A", blank strings
 * and zero times. androidVersionEnd alone is a var and can be reassigned after parsing.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SanFloatingBannerDto(
	val priority: Int = 1,
	val countDownTime: Long? = null,
	val popupFiles: List<SanFilesDto>? = null,
	val vipSegmentTags: List<String>? = null,
	val bannerContent: BannerContentDto? = null,
	val name: String = "",
	val id: String = "",
	val startTime: Long = 0,
	val app: String = "",
	val displayClearCount: Int? = null,
	val displayGap: Long = 0,
	val displayClear: String? = null,
	val updateTextShowMaxVersion: String? = null,
	val vipTargetType: String? = null,
	val displayPosition: String = "",
	val pushStatus: String? = null,
	val endTime: Long = 0,
	val androidAppVersionEnd: String = "",
	val androidAppVersionStart: String = "",
	var androidVersionEnd: String = "",
	val androidVersionStart: String = "",
	val minDeviceLevel: String = "A"
)
