package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonClass as uo6

/**
 * Every property has a default, so any subset of keys decodes; only salesPeriod and shutterCount
 * may be null.
 */
@uo6(generateAdapter = true)
data class StoreItemBridge(
    val badgeColor: String = "",
    val contentId: String = "",
    val contentProviderCategory: String = "",
    val contentProviderName: String = "",
    val price: Int = 0,
    val salesPeriod: StoreItemSalesPeriod? = null,
    val thumbnail: String = "",
    val vip: Boolean = false,
    val endSubImage: String = "",
    val name: String = "",
    val shutterCount: Long? = null,
){
    /** The id of the content the bridge leads to (a filter or style id): its contentId. */
    val targetId: String
        get() = contentId

    /** The style or filter id the bridge opens; null when it names none. */
    val styleId: String?
        get() = contentId.ifEmpty { null }
}
