/*
 * Pairs a condition string with an integer value, parsed from JSON by Moshi.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SanUnlockGapData (
    val cond : String,
    val value : Int
)
