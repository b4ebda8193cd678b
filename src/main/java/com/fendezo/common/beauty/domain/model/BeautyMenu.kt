/*
 * One menu entry, matched to makeup through its keyName.
 */
package com.fendezo.common.beauty.domain.model

data class BeautyMenu(
    val menuType: MenuType,
    val categoryType: CategoryType,
    val keyName: String,
    val isVipOnly: Boolean,
    val isVideoVip: Boolean
)
