package unnamed

/**
 * Makes, for one asset, the parameters of its download and the populater that installs it: the
 * same role as StickerResourceFactory (CommonScpAssetHelper.resourceFactory), which ScpDownloadManager
 * is handed under this name.
 */
typealias DownloadParamCreator = StickerResourceFactory
