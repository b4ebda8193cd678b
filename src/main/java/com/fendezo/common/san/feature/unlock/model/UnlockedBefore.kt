/*
 * Holds one previously unlocked item read from JSON: a required position and id, plus an optional
 * content id and makeup category that default to null.
 */
package com.fendezo.common.san.feature.unlock.model

import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class UnlockedBefore(
    @ro6(name = "vipPosition")
    val vipPosition: String,
    @ro6(name = "id")
    val id: String,
    @ro6(name = "contentId")
    val contentId: String? = null,
    @ro6(name = "makeupCategory")
    val makeupCategory: String? = null
)
