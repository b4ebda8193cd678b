package unnamed

/**
 * Hears how a queued sticker, style or filter download ended (StickerDownloadQueue calls it on the
 * main thread). Both outcomes carry the ids of the assets that could not be had; a failure that
 * knows none passes an empty list.
 */
interface AssetLoadCallback {
    fun onAssetsLoaded(missingAssetIds: List<String>)

    fun onAssetsFailed(missingAssetIds: List<String> = emptyList())
}
