/*
 * Keeps image files under an "ai" folder beneath the base directory, grouped by a caller-supplied
 * name and then by a target subfolder. Saving writes a bitmap into the LOCAL target under a
 * timestamp-based name. Staging copies each LOCAL file into the STAGE target with its list index
 * added to the name. Every path goes through getTargetDir, which creates missing folders, so
 * listing, saving, staging and deleting a target can all create directories as a side effect.
 * Deletion of single files and whole targets is passed to CacheReleaser.
 */
package unnamed

import android.graphics.Bitmap
import com.linecorp.sodacam.android.jsbridge.common.AiFileTarget
import com.linecorp.sodacam.android.utils.ImageFileType
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import java.io.File
import java.io.FileNotFoundException

object AiImageFiles {

    private val rootDir = DirectoryUtils.baseDir.absolutePath
    private val aiDir = "$rootDir/ai"

    private fun listTargetFiles(dirName: String, target: AiFileTarget): List<File> {
        val dir = File(getTargetDir(dirName, target))
        // getTargetDir has just tried to create this folder, so this guard only matters when
        // creation failed or the path is a plain file; a null from listFiles also yields an empty
        // list.
        if (!(dir.isDirectory && dir.exists())) return emptyList()
        return dir.listFiles()?.toList() ?: emptyList()
    }

    fun saveBitmap(
        bitmap: Bitmap,
        dirName: String,
        imageFileType: ImageFileType,
        postFix: String
    ): File? {
        val workDir = File(getTargetDir(dirName, AiFileTarget.LOCAL)).apply {
            mkdirs()
        }
        // For a time of 12345 ms, postFix "_a" and fileExt "jpg", the file is named "12345_a.jpg".
        val file = File(workDir, "${System.currentTimeMillis()}${postFix}.${imageFileType.fileExt}")
        return try {
            val quality = imageFileType.defaultQuality
            val compressSuccess = BitmapUtils.saveBitmapToFile(
                bitmap,
                imageFileType.bitmapCompressFormat,
                quality,
                file.absolutePath
            )
            // A false result from the save call gives null rather than a file; only a thrown
            // exception leads to the retry below, and if the retry also throws, the exception
            // leaves this method.
            if (compressSuccess) file else null
        } catch (e: Exception) {
            // Retry with full quality
            val compressSuccess = BitmapUtils.saveBitmapToFile(
                bitmap,
                imageFileType.bitmapCompressFormat,
                100,
                file.absolutePath
            )
            if (compressSuccess) file else null
        }
    }

    fun getTargetDir(dirName: String, target: AiFileTarget): String {
        // With dirName "x" and a target whose dirName is "t", the path is "<base>/ai/x/t".
        return File("$aiDir/$dirName/${target.dirName}").run {
            if (!exists()) mkdirs()
            path
        }
    }

    fun getTargetFiles(dirName: String, target: AiFileTarget): List<File> {
        return listTargetFiles(dirName, target)
    }

    fun deleteFile(file: File) {
        CacheReleaser.delete(file)
    }

    fun deleteTarget(dirName: String, target: AiFileTarget) {
        val file = File(getTargetDir(dirName, target))
        deleteFile(file)
    }

    fun stageAll(dirName: String): List<File> {
        val list = mutableListOf<File>()
        // Indexes follow listFiles order, which is not sorted; if one file fails to stage, the
        // exception stops the loop and files staged before it stay in STAGE.
        listTargetFiles(dirName, AiFileTarget.LOCAL).forEachIndexed { index, file ->
            val stageFile = stageFile(dirName, file, index)
            list.add(stageFile)
        }

        return list
    }

    fun stageFile(dirName: String, file: File, index: Int): File {
        if (!file.exists()) throw FileNotFoundException()
        val sourceDir = getTargetDir(dirName, AiFileTarget.STAGE)
        // For a base name "photo", extension "jpg" and index 2, the staged file is "photo_2.jpg";
        // the index keeps files with the same name apart.
        val sourceFile =
            File(sourceDir, "${FileNameUtils.getBaseName(file)}_${index}.${FileNameUtils.getExtension(file)}")
        // Created before copying; a failed copy removes it and the exception propagates.
        if (!sourceFile.exists()) sourceFile.createNewFile()
        try {
            CacheReleaser.copy(file, sourceFile)
        } catch (e: Exception) {
            // Copy failures remove the partial staged file
            sourceFile.delete()
            throw e
        }
        return sourceFile
    }
}
