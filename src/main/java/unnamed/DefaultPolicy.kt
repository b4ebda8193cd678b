package unnamed

import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.StickerReadyStatus

/**
 * The ready status of one SCP asset. A new one starts INITIAL, as nothing is downloaded yet.
 */
class DefaultPolicy(val model: ScpAssetModel) {
    private var status = StickerReadyStatus.INITIAL

    fun state(): StickerReadyStatus = status
}
