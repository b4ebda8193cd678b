package com.linecorp.sodacam.android.purchase.json

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.JsonClass

/**
 * productIds has no default, so the "products" key is required. Its JSON name differs from the
 * property name.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class SubscriptionPrepareModel(
    val success: Boolean = false,
    val prepareToken: String = "",
    @Json(name = "products") val productIds: List<SubscriptionStateProductModel>
) : Parcelable
 {
    /** The order the store purchase runs under (the server's prepare token). */
    val orderId: String
        get() = prepareToken
}
