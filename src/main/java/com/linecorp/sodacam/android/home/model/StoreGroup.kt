package com.linecorp.sodacam.android.home.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonClass as uo6

/**
 * Every field has a default, so a group can be built with any subset of values. showVipType is
 * private and read through getShowVipType.
 */
@uo6(generateAdapter = true)
@StabilityInferred(parameters = 0)
data class StoreGroup(
    val id: Int = 0,
    val items: List<StoreItem> = emptyList(),
    val title: String? = "",
    val subTitle: String? = "",
    val subImage: String? = "",
    val type: MainGroupType =  MainGroupType.UNDEFINE,
    val purchaseSubType: PurchaseItemType = PurchaseItemType.UNDEFINE,
    val row: Int = 1,
    val scroll: Boolean = false,
    val chartSize: Int = 0,
    val rank: Boolean = false,
    private val showVipType: ShowVipType = ShowVipType.ALL
) {
    fun getShowVipType(): ShowVipType {
        return showVipType
    }
}
