/*
 * Marks an asset as VIP or not, and each value string equals its constant's name.
 */
package com.fendezo.common.scp.data.local.element

enum class AssetVipType(val value: String) {
    NONE("NONE"), VIP("VIP");

    companion object

    val isVip: Boolean
        get() = this == VIP
}
