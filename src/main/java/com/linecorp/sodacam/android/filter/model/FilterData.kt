/*
 * Models one filter entry as read from JSON, with every field nullable except vipContent.
 */
package com.linecorp.sodacam.android.filter.model

import com.linecorp.sodacam.android.style.model.VipType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Defaults apply only when a key is absent: a missing vipContent becomes false and a missing
 * vipType becomes SHUTTER_OFF, but an explicit JSON null for vipType is passed through, so it
 * stays null.
 */
@JsonClass(generateAdapter = true)
data class FilterData(
    @Json(name = "subName") val subName: String?,
    @Json(name = "thumbnail") val thumbnail: String?,
    @Json(name = "downloadType") val downloadType: DownloadType?,
    @Json(name = "newmarkEndDate") val newmarkEndDate: Long?,
    @Json(name = "updated") val updated: Long?,
    @Json(name = "version") val version: Int?,
    @Json(name = "name") val name: String?,
    @Json(name = "id") val id: Int?,
    @Json(name = "type") val type: ContentType?,
    @Json(name = "screenCaptureMode") val screenCaptureMode: Boolean?,
    @Json(name = "forMarketing") val forMarketing: Boolean?,

    @Json(name = "vipContent")
    val vipContent: Boolean = false,

    @Json(name = "vipType")
    val vipType: VipType? = VipType.SHUTTER_OFF
)
