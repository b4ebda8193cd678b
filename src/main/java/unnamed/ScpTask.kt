package unnamed

import com.fendezo.common.scp.model.StickerReadyStatus

/**
 * The download state of one SCP asset: its id and where its files stand (ready, downloading,
 * failed ...).
 */
data class ScpTask(val id: Long, val readyStatus: StickerReadyStatus)
