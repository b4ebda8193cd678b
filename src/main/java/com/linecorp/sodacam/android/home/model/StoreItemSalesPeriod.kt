package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonClass

/**
 * 스토어 아이템의 판매 기간을 나타내는 데이터 클래스
 * 판매 시작(from)과 종료(to) 값을 저장합니다.
 */
@JsonClass(generateAdapter = true)
data class StoreItemSalesPeriod(
    val from: Long = 0L,
    val to: Long = 0L,
)
