package unnamed

/**
 * One AI hair category of the edit screen: its category and the hair styles in it.
 */
data class AiHairCategory(
    val info: CategoryItem,
    val items: List<AiHairItem>,
) {
    val id: Long get() = info.getId()

    /**
     * The ids of the styles whose asset is set to download by itself ("AUTO"), not on a tap.
     */
    val autoDownloadIds: List<Long>
        get() = items.filter { it.asset.downloadType == AUTO_DOWNLOAD }.map { it.id }

    private companion object {
        const val AUTO_DOWNLOAD = "AUTO"
    }
}
