/*
 * Builds sticker CDN URLs by plain string joining, so cdnPrefix needs its own trailing slash. For
 * example, id 7 and version 3 give <prefix>sticker/asset/7/7_3.zip.
 */
package unnamed

import com.fendezo.common.scp.model.ScpAssetModel

object StickerUrlBuilder {
    fun buildZipUrl(cdnPrefix: String, asset: ScpAssetModel): String {
        return "${cdnPrefix}sticker/asset/${asset.id}/${asset.id}_${asset.version}.zip"
    }

    fun buildAssetUrl(cdnPrefix: String, asset: ScpAssetModel): String {
        return "${cdnPrefix}sticker/asset/${asset.id}/${asset.thumbnail}"
    }
}
