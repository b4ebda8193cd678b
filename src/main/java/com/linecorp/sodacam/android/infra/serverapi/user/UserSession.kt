/*
 * Result of snsJoin and snsLogin: a session key, an optional profile and a doJoin flag, all with
 * defaults.
 */
package com.linecorp.sodacam.android.infra.serverapi.user

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.JsonClass

@Parcelize
@JsonClass(generateAdapter = true)
data class UserSession(
    val doJoin: Boolean = false,
    val sessionKey: String = "",
    val userProfile: UserMyProfile? = null
) : Parcelable
