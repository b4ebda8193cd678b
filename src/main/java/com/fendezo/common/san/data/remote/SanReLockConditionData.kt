/*
 * Holds one condition name and its integer value, both required.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class SanReLockConditionData(
    var cond: String,
    var value: Int
)
