/*
 * Banner popups default to an empty list; request has no default and may be null.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SanFloatingBannerData(
    val floatingBannerPopups: List<SanFloatingBannerDto> = emptyList(),
    val request: SanPopupRequest?,
)
