package unnamed

import com.fendezo.common.scp.model.StickerReadyStatus

/**
 * Local download record of one asset: its ready status, the version its files were stored for and
 * when it last changed. ScpDownloadManager records a new version and time before it resets the
 * ready status.
 */
class ScpAssetRecord(
    val id: Long,
    var version: Long = 0L,
    var readyStatus: StickerReadyStatus = StickerReadyStatus.INITIAL,
    var modifiedTime: Long = 0L
) {
    val state: StickerReadyStatus
        get() = readyStatus
}
