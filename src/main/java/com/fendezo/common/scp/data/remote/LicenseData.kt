package com.fendezo.common.scp.data.remote

import com.squareup.moshi.JsonClass

/**
 * type is the only parameter with a default, so only its absence sends the adapter down the
 * defaults-constructor path.
 */
@JsonClass(generateAdapter = true)
data class LicenseData(
    val type: String? = null,
    val file: String,
    val expireDate: Long,
    val id: Long
) {
    /** The folder of the licence on the CDN, under license/: one per licence type. */
    val directory: String get() = type.orEmpty()
}
