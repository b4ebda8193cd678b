/*
 * Value object whose four properties all have defaults, so it can be built with no arguments:
 * empty status, empty product lists and a default SalesPlanModel; it is Moshi-generated and
 * Parcelable.
 */
package com.linecorp.sodacam.android.purchase.json

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Parcelize
data class SubscriptionProductListModel (
    val status: String = "",
    val productList: List<SubscriptionProductModel> = emptyList(),
    val salesPlan: SalesPlanModel = SalesPlanModel(),
    val originalProductList: List<SubscriptionProductModel> = emptyList()
) : Parcelable
