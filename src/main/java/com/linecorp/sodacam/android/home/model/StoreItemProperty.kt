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
) {
    /** The item's link: its action URL. */
    val link: String
        get() = actionUrl

    /**
     * How the link opens, in SchemeRouter2.openScheme's type codes: 1 for a web page (http, https
     * or no scheme), 2 for a scheme link, which SchemeLauncher opens in the app or in an outside app.
     */
    val linkType: Int
        get() {
            val scheme = android.net.Uri.parse(actionUrl).scheme ?: return 1
            return if (scheme.equals("http", true) || scheme.equals("https", true)) 1 else 2
        }
}
