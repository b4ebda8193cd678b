/*
 * Pairs a distortion name with a float value under the JSON keys name and value. Both are
 * required, since neither has a default.
 */
package com.linecorp.sodacam.android.scp

import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class DistortionPair(
    @ro6(name = "name")
    val name: String,
    @ro6(name = "value")
    val value: Float
)
