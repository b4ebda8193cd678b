package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass

/**
 * Absent popup and button lists become empty lists, and their elements stay untyped.
 */
@JsonClass(generateAdapter = true)
data class SanUpdatePopupData (
    val updatePopups: List<Any> = emptyList(),
    val request: SanPopupRequest?,
    val buttons: List<Any> = emptyList()
)
