/*
 * Holds one result with a string key and an expired number, defaulting to empty and zero. EMPTY is
 * an instance built from those defaults.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto

import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class EPEnhanceUploadImageResult(
    @ro6(name = "key")
    val key: String = "",

    @ro6(name = "expired")
    val expired: Long = 0
) {
    companion object {
        val EMPTY = EPEnhanceUploadImageResult()
    }
}
