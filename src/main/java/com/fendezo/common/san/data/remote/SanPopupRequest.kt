/*
 * Carries the app, language, country, token and device id for a popup request, any of which may be
 * null.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class SanPopupRequest(
    val app: String?,
    val language: String?,
    val country: String?,
    val targetToken: String?,
    val deviceId: String?
)
