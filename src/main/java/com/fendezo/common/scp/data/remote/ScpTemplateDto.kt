/*
 * Holds one remote template entry. Kotlin defaults of 0, an empty string and false cover the end
 * dates, packageZip and soundBadge, while thumbnail and downloadType may be null but have no
 * default.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.Json

data class ScpTemplateDto(
    @Json(name = "id") val id: Long,
    @Json(name = "modified") val modified: Long,
    @Json(name = "newmarkEndDate") val newmarkEndDate: Long = 0L,
    @Json(name = "hotmarkEndDate") val hotmarkEndDate: Long = 0L,
    @Json(name = "packageZip") val packageZip: String = "",
    @Json(name = "thumbnail") val thumbnail: String?,
    @Json(name = "downloadType") val downloadType: String?,
    @Json(name = "soundBadge") val soundBadge: Boolean = false,
)
