package unnamed

import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.StickerReadyStatus

/**
 * The ready status of one SCP asset. A new one starts INITIAL, as nothing is downloaded yet.
 */
class DefaultPolicy(val model: ScpAssetModel) {
    private var status = StickerReadyStatus.INITIAL

    fun state(): StickerReadyStatus = status

    fun getStatus(): StickerReadyStatus = status

    fun setStatus(status: StickerReadyStatus) {
        this.status = status
    }

    fun changeReadyStatus(status: StickerReadyStatus) {
        this.status = status
    }

    val readyStatus: StickerReadyStatus
        get() = status

    fun readyStatus(): StickerReadyStatus = status

    /** When the asset was last used (ms); refreshed when a ready asset is served again. */
    private var lastAccessTime = 0L

    fun setLastAccessTime(time: Long) {
        lastAccessTime = time
    }

    fun getLastAccessTime(): Long = lastAccessTime

    fun getId(): Long = model.id

    fun stickerId(): Long = model.id

    companion object {
        /**
         * A status for the placeholder asset, not tied to a real one.
         */
        fun empty(): DefaultPolicy = DefaultPolicy(ScpAssetModel.default)

        /** A status that is ready: an asset bundled with the app needs no download. */
        fun available(): DefaultPolicy = DefaultPolicy(ScpAssetModel.default).apply {
            setStatus(StickerReadyStatus.READY)
        }
    }
}
