/*
 * Turns an asset model into a JsonDirConfig that pairs the asset's id with the canonical path of
 * its asset directory.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.data.EPScpGenerator
import com.fendezo.common.scp.model.ScpAssetModel

class BasicScpGenerator(fileManager: AssetFileManager, listener: GeneratorListener) :
    EPScpGenerator<JsonDirConfig>(fileManager, listener) {

    private val assetFileManager = fileManager

    override fun buildSticker(asset: ScpAssetModel): JsonDirConfig {
        return JsonDirConfig(asset.id, jsonDirPath = assetFileManager.getAssetDirectory(asset).canonicalPath)
    }
}
