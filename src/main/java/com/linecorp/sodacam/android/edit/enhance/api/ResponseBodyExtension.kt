/*
 * Writes an HTTP response body to a file in pooled-buffer chunks, reporting percentage progress
 * after each chunk and once more with 100 at the end.
 */
package com.linecorp.sodacam.android.edit.enhance.api

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import okhttp3.ResponseBody
import unnamed.BytePool as ByteArrayPool
import unnamed.DispatcherProvider as CoroutineDispatchers
import kotlinx.coroutines.withContext

suspend fun ResponseBody.saveFile(path: String, onProgress: (Int) -> Unit) {
    val outputFile = File(path)
    val buffer = ByteArrayPool.obtain(8192)
    try {
        // The whole body is read into memory first, so the total size is known for the percentage.
        val bytes = bytes()
        ByteArrayInputStream(bytes).use { inputStream ->
            FileOutputStream(outputFile).use { outputStream ->
                val total = bytes.size
                var progressBytes = 0L
                var bytes = withContext(CoroutineDispatchers.dispatcher()) {
                    inputStream.read(buffer)
                }
                // read returns -1 at end of data, so an empty body skips the loop and never
                // divides by a zero total.
                while (bytes > 0) {
                    withContext(CoroutineDispatchers.dispatcher()) {
                        outputStream.write(buffer, 0, bytes)
                    }
                    progressBytes += bytes
                    // Example: with 20000 bytes, the first 8192-byte chunk reports 40.
                    onProgress((progressBytes / total.toFloat() * 100F).toInt())
                    bytes = withContext(CoroutineDispatchers.dispatcher()) {
                        inputStream.read(buffer)
                    }
                }
            }
        }
        // Reported only after both streams have been closed
        onProgress(100)
    } finally {
        // Runs even when reading or writing throws, so the buffer always goes back to the pool.
        ByteArrayPool.recycle(buffer)
    }

}
