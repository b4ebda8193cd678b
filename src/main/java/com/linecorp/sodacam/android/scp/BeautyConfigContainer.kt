package com.linecorp.sodacam.android.scp

import unnamed.ro6
import unnamed.uo6

/**
 * beautyConfig has no default, so every input must carry it.
 */
@uo6(generateAdapter = true)
data class BeautyConfigContainer(
    @ro6(name = "beautyConfig")
    val beautyConfig: BeautyConfig
)
