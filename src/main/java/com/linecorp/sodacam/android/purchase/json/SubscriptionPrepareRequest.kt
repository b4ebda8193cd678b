/*
 * Immutable value of four strings, with storeType defaulting to "GOOGLE", that Moshi can encode
 * through a generated adapter and Android can pass as a Parcelable.
 */
package com.linecorp.sodacam.android.purchase.json

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Parcelize
data class SubscriptionPrepareRequest(
    val storeType: String = "GOOGLE",
    val packageName: String,
    val deviceId: String,
    val productId: String
) : Parcelable
