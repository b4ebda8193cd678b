/*
 * Extracts an archive from tempFile into tempDir. An object is built with ndf, cancelChecker runs,
 * and then o gets the directory path. tempFile is deleted in finally whether these steps succeed,
 * throw, or return early.
 */
package unnamed

import java.io.File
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
            zipFile.o(tempDir.absolutePath)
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
            if (zipFile.i0()) {
                if (password.isEmpty()) {
                    // When i0 is true and the password is empty, this returns without extracting;
                    // finally still deletes tempFile.
                    return
                }
                zipFile.k0(password.toCharArray())
            }
            cancelChecker.run()
            zipFile.o(tempDir.absolutePath)
        } finally {
            tempFile.delete()
        }
    }
}
