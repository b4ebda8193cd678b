/*
 * Holds maintenance popups, which default to empty, and a nullable request.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SanMaintenancePopupData(
	val maintenancePopups : List<SanPopupDto> = emptyList(),
	val request : SanPopupRequest?
)
