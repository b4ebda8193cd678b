/*
 * Per-template local status tracking readiness, usage and download timestamps, download type and
 * missing asset ids.
 */
package com.fendezo.common.scp.data.local.template

import com.fendezo.common.scp.model.StickerDownloadType as DownloadType
import com.fendezo.common.scp.model.StickerReadyStatus as ReadyStatus

/**
 * Every field has a default, so passing only templateId gives an INITIAL, NONE-download, all-zero
 * status.
 */
data class ScpTemplateStatusEntity(
    val templateId: Long = 0L,
        val readyStatus: ReadyStatus = ReadyStatus.INITIAL,
    val modifiedDate: Long = 0,
    val lastUsedDate: Long = 0,
    val lastTakenDate: Long = 0,
    val createdDate: Long = 0,
    val downloadedDate: Long = 0,
    var readFlag: Boolean = false,
    val downloadType: DownloadType = DownloadType.NONE,
        val missingAssetIds: List<Long> = listOf()
)
