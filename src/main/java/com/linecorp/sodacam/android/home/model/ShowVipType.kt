/*
 * Which users a group is shown to: everyone, VIP only, non-VIP only.
 */
package com.linecorp.sodacam.android.home.model

enum class ShowVipType {
    ALL,
    VIP_ONLY,
    NON_VIP_ONLY
}
