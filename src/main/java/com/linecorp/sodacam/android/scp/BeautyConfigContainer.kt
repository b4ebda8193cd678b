/*
 * Wraps one required BeautyConfig under the JSON key beautyConfig; it has no default, so the key
 * must be present.
 */
package com.linecorp.sodacam.android.scp

import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class BeautyConfigContainer(
    @ro6(name = "beautyConfig")
    val beautyConfig: BeautyConfig
)
