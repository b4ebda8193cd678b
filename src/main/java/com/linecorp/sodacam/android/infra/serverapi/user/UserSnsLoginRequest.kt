/*
 * Holds snsToken, nullable snsId and snsType, which defaults to SnsType.YIDUN when omitted.
 */
package com.linecorp.sodacam.android.infra.serverapi.user

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter =  true)
data class UserSnsLoginRequest(
    val snsToken: String,
    val snsType: SnsType = SnsType.YIDUN,
    val snsId: String?
)
