/*
 * Describes one popup as sent by the remote service: its display window and gap, app and device
 * targeting, text, buttons, files and close-button settings.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass as uo6

/**
 * Moshi generates this class's adapter, and a key missing from the JSON leaves its property at the
 * default here. Strings fall back to empty or null, numbers to zero, priority to 1, minDeviceLevel
 * to "A" and closeButtonOn to true.
 */
@uo6(generateAdapter = true)
data class SanPopupDto(
    val androidAppVersionEnd: String? = "",
    val androidAppVersionStart: String? = "",
    var androidVersionEnd: String? = "",
    val androidVersionStart: String? = "",
    val app: String = "",
    val body: String = "",
    val displayGap: Long = 0L,
    val endTime: Long = 0L,
    val id: String = "",
    val minDeviceLevel: String = "A",
    val name: String = "",
    val startTime: Long = 0L,
    val status: String = "",
    val title: String = "",
    val valid: String = "",
    val buttons: List<ButtonDto>? = null,
    val popupFiles: List<SanFilesDto>? = null,
    val priority: Int = 1,
    val displayClear: String? = null,
    val displayClearCount: Int? = null,
    val updateTextShowMaxVersion: String? = null,
    val vipTargetType: String? = null,
    val displayPosition: String? = null,
    val releaseDate: Long = 0L,
    val customParameters: Map<String, String> = emptyMap(),
    val closeButtonOn: Boolean = true,
    val closeButtonType: String = "",
    val noButtonSetting: NoButtonSetting? = null,
    val pushStatus: String? = null,
    val vipSegmentTags: List<String>? = null
)
