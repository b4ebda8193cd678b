/*
 * Parcelable value of four strings with a Moshi-generated adapter; storeType defaults to "GOOGLE"
 * and promotionCode to an empty string, so the constructor requires only packageName and deviceId.
 */
package com.linecorp.sodacam.android.purchase.json

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Parcelize
data class SubscriptionProductListRequest(
    val storeType: String = "GOOGLE",
    val packageName: String,
    val deviceId: String,
    val promotionCode: String = ""
) : Parcelable
