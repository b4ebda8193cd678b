/*
 * Holds a compact sticker record in which only the id and modification date are required, and the
 * other fields default to empty, null, NONE or MANUAL.
 */
package com.fendezo.sticker.model.sticker

import com.linecorp.kale.android.camera.shooting.sticker.DownloadType
import com.linecorp.kale.android.camera.shooting.sticker.StickerContentType
import com.fendezo.sticker.model.MissionType

data class TinySticker(
    val stickerId: Long, // 스티커의 고유 ID
    val modifiedDate: Long,
    val relatedStickerIds: List<Long> = emptyList(),
    val thumbnail: String? = null,   // 스티커 썸네일
    val thumbnails: List<String> = emptyList(),
    val categoryTypes: List<String> = emptyList(),
    private val mission: String? = null,
    val missionId: String? = null,
    val stickerContentType: StickerContentType = StickerContentType.NONE,
    val downloadType: DownloadType = DownloadType.MANUAL
) {
    /**
     * Parses the private mission string on each read, and throws a NullPointerException if
     * MissionType.from returns null.
     */
    val missionType: MissionType
            get() = MissionType.from(mission)!!
}
