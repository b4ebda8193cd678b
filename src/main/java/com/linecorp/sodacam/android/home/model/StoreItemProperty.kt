package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonClass

/**
 * 스토어 아이템의 속성을 나타내는 데이터 클래스
 * 액션 URL, 공유 URL, VIP 여부, 유료 여부, 새 배지 표시, 사용 횟수, VIP 표시 유형을 포함합니다.
 */
@JsonClass(generateAdapter = true)
data class StoreItemProperty(
    val actionUrl: String = "",
    val shareUrl: String = "",
    val vip: Boolean = false,
    val paid: Boolean = false,
    val newBadge: Boolean = false,
    val useCount: Long = 0,
    val showVipType: ShowVipType = ShowVipType.ALL
)
