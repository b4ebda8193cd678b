/*
 * Banner text, colour, link and schema strings read from JSON; each field defaults to empty when
 * absent.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BannerContentDto(
    val text: String = "",
    val linkType: String = "",
    val backgroundColor: String = "",
    val schema: String = "",
    val link: String = "",
    val textColor: String = "",
)
