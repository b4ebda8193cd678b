/*
 * Holds nickname, sessionKey and snsType, which defaults to SnsType.YIDUN when omitted.
 */
package com.linecorp.sodacam.android.infra.serverapi.user

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter =  true)
data class UserSnsJoinRequest(
    val nickname: String,
    val sessionKey: String,
    val snsType: SnsType = SnsType.YIDUN
)
