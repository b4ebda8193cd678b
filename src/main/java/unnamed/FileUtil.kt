package unnamed

import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object FileUtil {

    /**
     * Copies a file.
     *
     * @param srcFile source file object.
     * @param dstFile destination file object.
     */
    fun copyFile(srcFile: File, dstFile: File) {
        var inputStream: FileInputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            inputStream = FileInputStream(srcFile)
            outputStream = FileOutputStream(dstFile)
            var j = 0
            val buffer = ByteArray(10 * 1024)
            // read returns -1 at end of stream, which ends the loop. Data moves 10 KiB at a time.
            while (inputStream.read(buffer).also { j = it } > 0) {
                outputStream.write(buffer, 0, j)
            }
        } catch (e: Exception) {
            // A partly written dstFile is removed, and the failure goes on to the caller.
            e.printStackTrace()
            if (outputStream != null) dstFile.delete()
            throw e
        } finally {
            // Each stream closes in its own try, so a failed input close does not skip the output
            // close.
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }
            try {
                outputStream?.close()
            } catch (e: IOException) {
            }
        }
    }

    fun deleteRecursively(file: File?) {
        file ?: return

        // Children go first because a directory is deleted only when empty. listFiles returns null
        // for an unreadable directory, which is then not emptied.
        if (file.isDirectory) {
            val childFileList = file.listFiles()
            childFileList?.forEach {
                deleteRecursively(it)
            }
        }
        file.delete()
    }

    /**
     * Creates a .nomedia file in the directory.
     *
     * @param dir The directory file object.
     */
    fun createNoMediaFile(dir: File) {
        val nomedia = File(dir, ".nomedia")
        try {
            // An existing .nomedia is kept. A failed creation is only logged.
            if (!nomedia.exists()) {
                if (!nomedia.createNewFile()) {
                    Log.w("ScpFileUtil", "nomedia failed :" + nomedia.absolutePath)
                }
            }
        } catch (e: Exception) {
            Log.w("ScpFileUtil", e)
        }
    }

    /**
     * Change jpg, png files to jte, tex recursively.
     */
    fun renameTextureFilesRecursively(dir: File) {
        // renameTo results are ignored, so a failed rename leaves the file as is. The suffix match
        // is case-sensitive, so .PNG stays.
        dir.listFiles()?.forEach {
            if (it.isDirectory) {
                renameTextureFilesRecursively(it)
            } else if (it.name.endsWith(".png")) {
                it.renameTo(File(it.parentFile, it.name.removeSuffix(".png") + ".tex"))
            } else if (it.name.endsWith(".jpg")) {
                it.renameTo(File(it.parentFile, it.name.removeSuffix(".jpg") + ".jte"))
            }
        }
    }

    fun copyFile(srcFile: File, dstPath: String) = copyFile(srcFile, File(dstPath))
}
