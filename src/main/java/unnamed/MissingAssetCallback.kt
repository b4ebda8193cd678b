package unnamed

/**
 * Ends a download of the assets an item is missing: failed, or completed, with the ids that were
 * missing.
 */
interface MissingAssetCallback {

    fun onDownloadFailed(missingAssetIds: List<*>)

    fun onDownloadCompleted(missingAssetIds: List<*>)
}
