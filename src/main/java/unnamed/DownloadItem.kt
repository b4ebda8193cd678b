package unnamed

import unnamed.MissingAssetCallback as AssetLoadCallback

/**
 * One download of StickerDownloadQueue: where to fetch from, where to unzip to, the zip password,
 * and which queue state it belongs to. Two items are equal when they fetch the same thing, so the
 * callback and payload of the first one queued are kept.
 */
class DownloadItem(
    val url: String,
    val localPath: String,
    val password: String,
    val status: SealedState,
    val callback: AssetLoadCallback?,
    val isKuru: Boolean = false,
    val payload: Payload?
) {
    /**
     * Gives the model to register once the download has finished.
     */
    fun interface Payload {
        fun provide(): Any?
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadItem) return false
        return url == other.url && localPath == other.localPath && password == other.password &&
            status == other.status && isKuru == other.isKuru
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + localPath.hashCode()
        result = 31 * result + password.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + isKuru.hashCode()
        return result
    }
}
