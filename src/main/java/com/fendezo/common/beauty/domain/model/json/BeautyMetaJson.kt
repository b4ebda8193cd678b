/*
 * Holds one beauty entry's metadata: its key, menu and category, VIP flags, a default value for
 * each mode, and whether it is disabled in video.
 */
package com.fendezo.common.beauty.domain.model.json

import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.MenuType

data class BeautyMetaJson(
    val keyName: String,
    val categoryType: MenuType,
    val category: CategoryType,
    val isVipOnly: Boolean = false,
    val isVideoVip: Boolean = false,
    val defaultValue: Float?,
    val defaultValueOriginalMode: Float?,
    val defaultValueHdMode: Float?,
    val defaultValueIPhoneMode: Float?,
    val disableInVideo: Boolean?,
)
