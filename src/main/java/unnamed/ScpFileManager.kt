package unnamed

import com.fendezo.common.scp.model.ScpAssetModel
import com.linecorp.sodacam.android.utils.PlatformUtils
import java.io.File

/**
 * The files of the photo editor's AI-hair SCP assets (StickerScpGenerator, EPAiHairRepository): each asset
 * unpacks into its own folder under the editor's asset folder, as AssetFileManager lays them out.
 */
object ScpFileManager : AssetFileManager(File(PlatformUtils.getFilesDirectoryOrInternal(), "ep_asset")) {

    fun getAssetDir(asset: ScpAssetModel): File = getAssetDirectory(asset)

    /** The asset's content: the text of its json file, which the generator builds the sticker from. */
    fun getAssetKey(asset: ScpAssetModel): String = File(getContentPath(asset)).readText()

    /** Whether the asset's unpacked files are on the device, so its status read from them holds. */
    fun isDownloadable(asset: ScpAssetModel): Boolean = File(getContentPath(asset)).isFile
}
