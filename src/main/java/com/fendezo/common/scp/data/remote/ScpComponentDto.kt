/*
 * Holds one component record keyed by Moshi JSON names; Kotlin defaults give name an empty string
 * and the three timestamps zero, while link, scheme and thumbnail accept null.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.Json

data class ScpComponentDto(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String = "",
    @Json(name = "modified") val modified: Long = 0,
    @Json(name = "newmarkEndDate") val newmarkEndDate: Long = 0,
    @Json(name = "hotmarkEndDate") val hotmarkEndDate: Long = 0,
    @Json(name = "linkType") val linkType: String,
    @Json(name = "link") val link: String?,
    @Json(name = "scheme") val scheme: String?,
    @Json(name = "thumbnail") val thumbnail: String?,
)
