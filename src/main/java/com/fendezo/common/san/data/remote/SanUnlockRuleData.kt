/*
 * Moshi requires unlockType, vipPosition and contentIds in the JSON, while the relock condition,
 * unlock gap and makeup category become null when absent.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SanUnlockRuleData(
    val unlockType: String,
    val vipPosition: String,
    val relockCondition: SanReLockConditionData? = null,
    val contentIds: List<String>,
    val unlockGap: SanUnlockGapData? = null,
    val makeupCategory: String? = null
)
