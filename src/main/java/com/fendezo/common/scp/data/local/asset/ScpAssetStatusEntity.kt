/*
 * Per-asset local status in the asset_status table: readiness, usage and download timestamps,
 * download type, the asset's types and the last-used date per type.
 */
package com.fendezo.common.scp.data.local.asset

import com.fendezo.common.scp.model.StickerDownloadType
import com.fendezo.common.scp.model.StickerReadyStatus

/**
 * Columns follow ScpAssetStatusDao_Impl in order. types and lastUsedDates are nullable TEXT
 * columns, so they may come back null.
 */
data class ScpAssetStatusEntity(
    val stickerId: Long = 0L,
    val readyStatus: StickerReadyStatus = StickerReadyStatus.INITIAL,
    val modifiedDate: Long = 0,
    val lastUsedDate: Long = 0,
    val lastTakenDate: Long = 0,
    val createdDate: Long = 0,
    val downloadedDate: Long = 0,
    val downloadType: StickerDownloadType = StickerDownloadType.NONE,
    val types: List<Int>? = null,
    val lastUsedDates: Map<Int, Long>? = null
)
