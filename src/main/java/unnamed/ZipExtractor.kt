/*
 * Extracts an archive from tempFile into tempDir. A zip4j ZipFile is opened, cancelChecker runs,
 * and then extractAll gets the directory path. tempFile is deleted in finally whether these steps succeed,
 * throw, or return early.
 */
package unnamed

import java.io.File
import net.lingala.zip4j.ZipFile as ndf
import net.lingala.zip4j.exception.ZipException

class ZipExtractor {
    @Throws(ZipException::class)
    fun extract(
        tempDir: File,
        tempFile: File,
        cancelChecker: Runnable
    ) {
        try {
            val zipFile = ndf(tempFile)
            // cancelChecker runs just before extraction, so a throw from it stops extraction and
            // still deletes tempFile.
            cancelChecker.run()
            zipFile.extractAll(tempDir.absolutePath)
        } finally {
            tempFile.delete()
        }
    }

    @Throws(ZipException::class)
    fun extractWithPassword(
        password: String,
        tempDir: File,
        tempFile: File,
        cancelChecker: Runnable
    ) {
        try {
            val zipFile = ndf(tempFile)
            if (zipFile.isEncrypted()) {
                if (password.isEmpty()) {
                    // When the archive is encrypted and the password is empty, this returns without extracting;
                    // finally still deletes tempFile.
                    return
                }
                zipFile.setPassword(password.toCharArray())
            }
            cancelChecker.run()
            zipFile.extractAll(tempDir.absolutePath)
        } finally {
            tempFile.delete()
        }
    }
}
