package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

/**
 * 배너 옵션
 *
 * @property bannerText 배너 텍스트
 * @property bannerColor 배너 텍스트 색상
 * @property bannerBgColor 배너 배경 색상
 */
@uo6(generateAdapter = true)
@Parcelize
data class BannerOption(
    @ro6(name = "bannerText") val bannerText: String = "",
    @ro6(name = "bannerColor") val bannerColor: String = "",
    @ro6(name = "bannerBgColor") val bannerBgColor: String = "",
) : Parcelable
