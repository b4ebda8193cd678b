/*
 * Extracts a zip file into a directory with zip4j, deleting the zip afterward whether extraction
 * succeeds, throws or is skipped. cancelChecker runs just before extraction and can stop it only
 * by throwing.
 */
package unnamed

import java.io.File
import net.lingala.zip4j.ZipFile as ZipExtractor
import net.lingala.zip4j.exception.ZipException

class ZipArchiver {
    @Throws(ZipException::class)
    fun extractWithPassword(
        password: String,
        tempDir: File,
        tempFile: File,
        cancelChecker: Runnable
    ) {
        try {
            val zipExtractor = ZipExtractor(tempFile)
            if (zipExtractor.isEncrypted) {
                // An encrypted archive with an empty password is not extracted, yet the finally
                // block still deletes it.
                if (password.isEmpty()) {
                    return
                }
                val passwordChars = password.toCharArray()
                zipExtractor.setPassword(passwordChars)
            }
            cancelChecker.run()
            zipExtractor.extractAll(tempDir.absolutePath)
        } finally {
            tempFile.delete()
        }
    }

    @Throws(ZipException::class)
    fun extractToDir(
        tempDir: File,
        tempFile: File,
        cancelChecker: Runnable
    ) {
        try {
            val zipExtractor = ZipExtractor(tempFile)
            cancelChecker.run()
            zipExtractor.extractAll(tempDir.absolutePath)
        } finally {
            tempFile.delete()
        }
    }
}
