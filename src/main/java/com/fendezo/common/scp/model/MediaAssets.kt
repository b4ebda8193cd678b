/*
 * Groups four media strings, a type, a thumbnail and two previews, each defaulting to empty.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaAssets(
    val type: String = "",
    val thumbnail: String = "",
    val beforePreview: String = "",
    val afterPreview: String = ""
)
