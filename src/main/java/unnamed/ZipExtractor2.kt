/*
 * Extracts an optionally password-protected zip archive into a directory and rejects entries and
 * sizes beyond fixed limits. extract opens tempFile with zip4j and checks the entry count. For
 * each entry it runs cancelChecker, checks that the entry resolves inside tempDir, and either
 * creates the directory or streams the data through okio into the file. Any breach of a limit or
 * path throws InvalidResponseException, and the outer finally deletes tempFile whether extraction
 * finished or threw.
 */
package unnamed

import com.fendezo.common.scp.exception.InvalidResponseException

import java.io.File
import okio.Source as mfa
import okio.Sink as n9a
import okio.BufferedSink as ql0
import okio.buffer
import okio.sink
import okio.source
import net.lingala.zip4j.ZipFile as enc
import net.lingala.zip4j.model.FileHeader as wr4
import net.lingala.zip4j.util.UnzipUtil as FileAttributes
import com.linecorp.sodacam.android.utils.FileUtils as IoUtils

class ZipExtractor2 {
    companion object

    /**
     * cancelChecker can stop extraction only by throwing from run, which is called before each
     * entry; files already written stay in tempDir.
     */
    fun extract(password: String, tempDir: File, tempFile: File, cancelChecker: Runnable) {
        var source: mfa? = null
        var sink: ql0? = null
        var zipInputStream: enc?
        try {
            zipInputStream = enc(tempFile)

            // need password
            if (password.isNotEmpty()) {
                // The password is set only after isEncrypted returns true. Otherwise the archive is
                // rejected.
                if(!zipInputStream.isEncrypted()) throw InvalidResponseException("invalid zip file")

                val passwordArray = password.toCharArray()
                zipInputStream.setPassword(passwordArray)
            }
            var entries: List<wr4> = zipInputStream.fileHeaders

            // More than 8192 entries are rejected before anything is written; exactly 8192 pass.
            checkEntryCount(entries)
            var totalSize = 0L

            for (entry in entries) {
                cancelChecker.run()
                // Entry names come from the archive and can contain .. parts, so the path is
                // checked before anything is created.
                val file = File(tempDir.path, entry.fileName)

                validatePath(file, tempDir)

                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    // make directory for subpath
                    val parent = file.parentFile
                    if (!parent.exists()) parent.mkdirs()

                    try {
                        source =  zipInputStream.getInputStream(entry).source()
                        sink = file.sink().buffer()

                        // The limit applies to the running byte count over all entries: 496 MiB
                        // is 520,093,696 bytes. It is checked as each chunk is read.
                        while (true) {
                            // Reads up to 8192 bytes straight into the sink's buffer, and -1 marks
                            // the end of the entry.
                            val read = source!!.read(sink!!.buffer, 8192L)
                            if (read == -1L) break
                            // With two entries of 300 MiB each, the running total passes the limit
                            // partway through the second entry, which is rejected mid-copy.
                            totalSize += read
                            checkTotalSize(totalSize)
                            // Only full segments are written to the file here, and the rest stays
                            // buffered until the sink is closed.
                            sink!!.emitCompleteSegments()
                        }

                    } finally {
                        // Closing per entry keeps one entry open at a time. applyFileAttributes
                        // runs even if the copy threw.
                        closeQuietly(source, sink)
                        FileAttributes.applyFileAttributes(entry, file)
                    }
                }
            }
        } finally {
            closeQuietly(source, sink)
            tempFile.delete()
        }
    }

    private fun checkEntryCount(entries: List<wr4>) {
        if (entries.size > 8192) {
            throw InvalidResponseException("Zip Security Violation (invalid entry size) ${entries.size}")
        }
    }

    private fun validatePath(file: File, tempDir: File) {
        // Canonical paths resolve .. and symbolic links, so with tempDir /tmp/out an entry ../x
        // becomes /tmp/x and fails. Appending the separator stops a sibling such as /tmp/outside
        // from passing as a prefix match.
        val filePath = file.canonicalPath
        val dirPath = tempDir.canonicalPath
        // the entry has to resolve inside the target directory
        if (filePath != dirPath && !filePath.startsWith(dirPath + File.separator)) {
            throw InvalidResponseException("Zip Security Violation (path invalid)")
        }
    }

    private fun checkTotalSize(totalSize: Long) {
        // The limit is compared with >, so a total of exactly 496 MiB is still allowed.
        if (totalSize > 496L * 1024 * 1024) {
            throw InvalidResponseException("Zip Security Violation (invalid total length) $totalSize")
        }
    }

    private fun closeQuietly(source: mfa?, sink: n9a?) {
        // The sink is closed before the source, so its buffered bytes are flushed while the entry
        // stream is still open.
        IoUtils.closeQuietly(sink)
        IoUtils.closeQuietly(source)
    }
}
