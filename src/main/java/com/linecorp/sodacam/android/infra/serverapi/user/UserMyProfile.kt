/*
 * Holds the profile returned by userProfile. Every field has a default, and Parcelable lets the
 * profile travel in a Bundle or Intent.
 */
package com.linecorp.sodacam.android.infra.serverapi.user

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.JsonClass

@Parcelize
@JsonClass(generateAdapter = true)
data class UserMyProfile(
    val oid: String = "",
    val canChangeProfileId: Boolean = true,
    //可见昵称
    val nickname: String = "",
    //个人id
    val profileId: String = ""
) : Parcelable
