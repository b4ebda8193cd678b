/*
 * Holds guide popups, buttons and a nullable request; both lists default to empty.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SanGuidePopupData(
	val guidePopups : List<SanPopupDto> = emptyList(),
	val request : SanPopupRequest?,
	val buttons : List<ButtonDto> = emptyList(),
)
