/*
 * Names the conditions that limit an unlock; SanUnlockModel treats TIME as time-limited and NONE
 * as permanent. Only SAVE_COUNT has an nclick different from its id.
 */
package com.fendezo.common.san.feature.unlock.model

enum class UnlockCondition(
    val id: String,
    val nclick: String,
) {
    TIME(
        id = "time",
        nclick = "time",
    ),
    SAVE_COUNT(
        id = "save_count",
        nclick = "count",
    ),
    NONE(
        id = "none",
        nclick = "none",
    ),
    UNKNOWN(
        id = "unknown",
        nclick = "unknown",
    );

    companion object
}
