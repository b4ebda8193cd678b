package unnamed

/**
 * The default SCP manager's asset container and downloader, as the style downloader names them
 * (the one manager the app creates, MainScpManager).
 */
object ScpHolder {
    val container: StickerAssetContainer
        get() = MainScpManager.assetRepository()

    val downloadManager: DownloadManager
        get() = MainScpManager.downloader()
}
