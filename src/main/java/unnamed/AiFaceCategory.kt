package unnamed

import com.fendezo.common.scp.model.ScpAssetCategoryModel

/**
 * One AI face category of the edit screen: its SCP category model and the face items in it.
 */
data class AiFaceCategory(
    val info: ScpAssetCategoryModel,
    val items: List<AiFaceItem>,
) {
    val id: Long get() = info.id

    /**
     * The ids of the items whose asset is set to download by itself ("AUTO"), not on a tap.
     */
    val autoDownloadIds: List<Long>
        get() = items.filter { it.asset().downloadType == AUTO_DOWNLOAD }.map { it.id }

    private companion object {
        const val AUTO_DOWNLOAD = "AUTO"
    }
}
