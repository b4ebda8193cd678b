package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass

/**
 * Holds the notice popups and the popup request.
 */
@JsonClass(generateAdapter = true)
data class SanNoticePopupData(
    val noticePopups: List<SanPopupDto> = emptyList(),
    val request: SanPopupRequest?
)
