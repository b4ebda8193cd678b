/*
 * Holds nine float beauty settings and a list of named distortion values, all defaulting to zero
 * or empty, with Moshi mapping each to the same JSON key. The shared NULL instance marks an absent
 * config.
 */
package com.linecorp.sodacam.android.scp

import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class BeautyConfig(
    @ro6(name = "smooth")
    val smooth: Float = 0.0f,
    @ro6(name = "balance")
    val balance: Float = 0.0f,
    @ro6(name = "clear")
    val clear: Float = 0.0f,
    @ro6(name = "toneUp")
    val toneUp: Float = 0.0f,
    @ro6(name = "wrinkle")
    val wrinkle: Float = 0.0f,
    @ro6(name = "clarity")
    val clarity: Float = 0.0f,
    @ro6(name = "eyebag")
    val eyebag: Float = 0.0f,
    @ro6(name = "teeth")
    val teeth: Float = 0.0f,
    @ro6(name = "plim")
    val plim: Float = 0.0f,
    @ro6(name = "distortion")
    val distortion: List<DistortionPair> = emptyList()
) {
    companion object {
        @JvmField
        val NULL = BeautyConfig()
    }

    /**
     * This compares by reference, so a separately built BeautyConfig() with identical default
     * values still returns false.
     */
    fun isNull(): Boolean {
        return this === NULL
    }
}
