/*
 * Media file entry read from JSON: type and url default to empty, and the other fields may be
 * null.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SanFilesDto(
    val type: String = "",
    val url: String = "",
    val ratio: Float? = null,
    val thumbnailUrl: String? = null,
    val mediaType: String? = null,
)
