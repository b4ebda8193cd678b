/*
 * Downloads files through the shared HTTP client with Firebase performance tracing, and unpacks
 * password-protected zips. downloadAndUnzip fetches into a temp folder beside the destination,
 * unzips there, optionally renames image files, then moves the folder into the destination path.
 * Failed downloads and unzips remove the temp files and return false.
 */
package unnamed

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Random
import com.linecorp.sodacam.android.infra.serverapi.ZipUtils

object ZipDownloader2 {
    @JvmStatic
    fun downloadFile(serverFileUri: String, localFileUri: String?): Boolean {
        var `is`: InputStream? = null
        var os: FileOutputStream? = null
        var bytesLen: Long = 0
        var readBytesLen: Long = 0
        var totalBytesLen: Long = 0
        try {
            val request = Request.Builder().url(serverFileUri).build()
            val response = FirebasePerfOkHttpClient.execute(ApiHolder.getInstance().getHttpClient().newCall(request))
            // A non-success status closes the response and returns before any file is created.
            if (!response.isSuccessful) {
                response.close()
                return false
            }
            val responseBody = response.body
            val bytes = ByteArray(4096)
            val file = File(localFileUri)
            totalBytesLen = responseBody!!.contentLength()
            `is` = responseBody.byteStream()
            os = FileOutputStream(file)
            // Reads up to 4096 bytes per pass until read returns -1 at the end of the stream.
            while (`is`.read(bytes).also { bytesLen = it.toLong() } > 0) {
                os.write(bytes, 0, bytesLen.toInt())
                readBytesLen += bytesLen
            }
            os.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            // Both streams are closed on every path, including early returns and exceptions.
            FileDeleter.closeQuietly(`is`)
            FileDeleter.closeQuietly(os)
        }
        // Returns true when the length is unknown (-1) or all declared bytes arrived; e.g. 5000
        // declared and 4096 read gives false.
        return totalBytesLen < 0 || totalBytesLen == readBytesLen
    }

    private fun unzipWithPassword(zipFile: String?, destDir: String?, password: String): Boolean {
        return ZipUtils.unzip(zipFile, destDir, password)
    }

    fun downloadAndUnzip(
        serverFileUri: String,
        localFileUri: String,
        password: String,
        renameAssets: Boolean
    ): Boolean {
        // The random suffix keeps the temp folder apart from the destination, e.g. <local>.12345,
        // and the zip goes inside it.
        val tempDir = "$localFileUri." + Math.abs(Random().nextInt())
        val tempZip = "$tempDir/temp.zip"
        FileDeleter.createDir(tempDir)
        try {
            if (!downloadFile(serverFileUri, tempZip)) {
                FileDeleter.delete(tempDir)
                FileDeleter.delete(tempZip)
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FileDeleter.delete(tempDir)
            FileDeleter.delete(tempZip)
            return false
        }
        val unzip = unzipWithPassword(tempZip, tempDir, password)
        if (!unzip) {
            FileDeleter.delete(tempDir)
            FileDeleter.delete(tempZip)
            return false
        }
        if (renameAssets) renameAssetFiles(tempDir)
        FileDeleter.delete(tempZip)
        // Old destination content is deleted before the rename, and the rename result is returned.
        FileDeleter.delete(localFileUri)
        return File(tempDir).renameTo(File(localFileUri))
    }

    /**
     * Walks directories recursively, renaming .png to .tex and .jpg to .jte, e.g. a/b.png becomes
     * a/b.tex; other files are left alone.
     */
    fun renameAssetFiles(dirPath: String) {
        val files = File(dirPath).listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isDirectory) {
                    renameAssetFiles(file.absolutePath)
                } else if (file.name.endsWith(".png")) {
                    val newPath = File(file.parentFile, file.name.removeSuffix(".png") + ".tex").path
                    file.renameTo(File(newPath))
                } else if (file.name.endsWith(".jpg")) {
                    val newPath = File(file.parentFile, file.name.removeSuffix(".jpg") + ".jte").path
                    file.renameTo(File(newPath))
                }
            }
        }
    }
}
