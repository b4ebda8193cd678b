package unnamed

/**
 * Ends a style's asset download: failed, or completed, with the ids of the missing assets.
 */
interface AssetDownloadListener {

    fun onDownloadFailed(missingAssetIds: List<String>)

    fun onDownloadCompleted(missingAssetIds: List<String>)
}
