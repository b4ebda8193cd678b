package unnamed

import com.fendezo.common.scp.model.StickerReadyStatus

/**
 * Where an asset generator reads and reports each asset's download state; the repositories keep
 * the states.
 */
interface GeneratorListener {
    fun getReadyStatus(id: Long, type: Int): StickerReadyStatus

    fun onReadyStatusChanged(id: Long, status: StickerReadyStatus)
}
