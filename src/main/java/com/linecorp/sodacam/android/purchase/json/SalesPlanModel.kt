/*
 * Sales-plan record that is read from JSON by a generated Moshi adapter and can be passed as a
 * Parcelable; every field has a default.
 */
package com.linecorp.sodacam.android.purchase.json

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Parcelize
data class SalesPlanModel(
    val oid: String = "",
    val salesType: String = "",
    val promotionCode: String = "",
    val startDate: Long = 0,
    val endDate: Long = 0,
    val specification: Map<String, String> = hashMapOf()
): Parcelable
