package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass

/**
 * The SAN server's unlock-list reply: the unlockable contents with their rules.
 */
@JsonClass(generateAdapter = false)
class SanUnlockDataContainer(
    private val unlockDataList: List<SanUnlockData> = emptyList()
) {
    fun unlockDataList(): List<SanUnlockData> = unlockDataList
}
