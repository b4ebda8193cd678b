package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass

/**
 * Absent popup and button lists become empty lists.
 */
@JsonClass(generateAdapter = true)
data class SanUpdatePopupData (
    val updatePopups: List<SanPopupDto> = emptyList(),
    val request: SanPopupRequest?,
    val buttons: List<ButtonDto> = emptyList()
)
