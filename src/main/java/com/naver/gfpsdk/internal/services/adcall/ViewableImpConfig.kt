package com.naver.gfpsdk.internal.services.adcall

/**
 * The viewable-impression rule an ad call's waterfall gives: the visible share of the ad in percent
 * ([ratio]) and how long it must stay visible in milliseconds ([ms]).
 */
data class ViewableImpConfig(
    val ratio: Double,
    val ms: Long,
)
