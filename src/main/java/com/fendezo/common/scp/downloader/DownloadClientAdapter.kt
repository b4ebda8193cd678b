/*
 * Streams an HTTP response body into a file in 8 KB chunks and checks a cancellation flag before
 * each read. On an IOException it deletes the target file and rethrows the same exception.
 */
package com.fendezo.common.scp.downloader

import okhttp3.Request
import unnamed.CancellationFlag
import unnamed.DownloadClient
import java.io.File
import java.io.IOException

/**
 * Fetches a content file over the download client into a local file. A failed or cancelled fetch
 * throws and leaves no partial file.
 */
class DownloadClientAdapter(private val client: DownloadClient) {

    fun download(url: String, target: File, cancellationFlag: CancellationFlag) {
        // Creates missing parent directories first so that opening the output stream doesn't fail;
        // the result of mkdirs is not checked.
        target.parentFile?.mkdirs()
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                // A non-2xx reply such as 404 throws "download failed: 404 <url>", which the catch
                // below turns into a deleted target.
                if (!response.isSuccessful || body == null) {
                    throw IOException("download failed: ${response.code} $url")
                }
                body.byteStream().use { input ->
                    target.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            // The flag is checked before each read, so a cancellation stops the
                            // copy within one buffer of 8192 bytes.
                            if (cancellationFlag.get()) {
                                throw IOException("download cancelled: $url")
                            }
                            val read = input.read(buffer)
                            // A negative count marks the end of the stream.
                            if (read < 0) break
                            output.write(buffer, 0, read)
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // Runs for any IOException, including the two thrown above and network failures from
            // execute; deleting a file that was never created simply does nothing.
            target.delete()
            throw e
        }
    }
}
