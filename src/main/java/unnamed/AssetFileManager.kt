package unnamed

import com.fendezo.common.scp.model.ScpAssetModel
import com.linecorp.sodacam.android.utils.PlatformUtils
import java.io.File

/**
 * Where the downloaded SCP assets of the photo editor live: each asset unpacks into its own folder
 * (named by id) under rootDirectory. A download goes into a work folder beside it first
 * (getDownloadFile), which is moved into place and completed once written and unpacked.
 */
open class AssetFileManager(private val rootDirectory: File) {

    /** The folder that the asset's unpacked content lives in. */
    fun getAssetDirectory(asset: ScpAssetModel): File = File(rootDirectory, asset.id.toString())

    /** The path of the asset's json file inside its folder. */
    fun getContentPath(asset: ScpAssetModel): String =
        File(getAssetDirectory(asset), asset.id.toString() + ".json").path

    /** The place the asset's downloaded zip (and what unpacks from it) is moved to. */
    fun getZipFile(asset: ScpAssetModel): File = File(rootDirectory, asset.id.toString() + ZIP_SUFFIX)

    /** The file a download of zipFile is written to, inside a work folder of its own. */
    fun getDownloadFile(zipFile: File): File {
        val workDirectory = File(zipFile.parentFile, zipFile.name + DOWNLOAD_SUFFIX)
        workDirectory.mkdirs()
        return File(workDirectory, zipFile.name)
    }

    /** Moves from onto to, replacing what stood there. */
    fun move(from: File, to: File) {
        to.deleteRecursively()
        to.parentFile?.mkdirs()
        if (!from.renameTo(to)) {
            from.copyRecursively(to, overwrite = true)
            from.deleteRecursively()
        }
    }

    /** Turns the moved zipFile into the asset's folder, dropping the zip itself. */
    fun complete(zipFile: File) {
        val assetDirectory = File(zipFile.parentFile, zipFile.name.removeSuffix(ZIP_SUFFIX))
        if (zipFile.isDirectory) {
            File(zipFile, zipFile.name).delete()
        }
        move(zipFile, assetDirectory)
    }

    companion object {
        private const val ZIP_SUFFIX = ".zip"
        private const val DOWNLOAD_SUFFIX = ".download"

        /** The editor's assets under the app's files folder. */
        @JvmField
        val DEFAULT = AssetFileManager(File(PlatformUtils.getFilesDirectoryOrInternal(), "ep_asset"))
    }
}
