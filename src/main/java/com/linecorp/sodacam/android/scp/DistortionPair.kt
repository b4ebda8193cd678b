package com.linecorp.sodacam.android.scp

import unnamed.ro6
import unnamed.uo6

/**
 * Neither field has a default, so both "name" and "value" must be present.
 */
@uo6(generateAdapter = true)
data class DistortionPair(
    @ro6(name = "name")
    val name: String,
    @ro6(name = "value")
    val value: Float
)
