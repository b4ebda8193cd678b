package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass

/**
 * Holds the popup data of each popup kind.
 */
@JsonClass(generateAdapter = true)
data class SanPopupData(
    val maintenancePopupData: SanMaintenancePopupData?,
    val noticePopupData: SanNoticePopupData?,
    val updatePopupData: SanUpdatePopupData?,
    val guidePopupData: SanGuidePopupData?,
    val floatingBannerPopupData: SanFloatingBannerData?
)
