/*
 * Lists the VIP targeting options, each carrying a lowercase string value.
 */
package com.fendezo.common.san.feature.popup.model

/**
 * 대상 vip 타겟
 */
enum class SanVipTargetType(val value: String) {
    ALL("all"), NON_VIP("non_vip"), VIP("vip")
}
