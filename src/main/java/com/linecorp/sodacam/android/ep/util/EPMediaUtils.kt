/*
 * Moves media from a content uri into the app's cache. It checks the type with HeifFileFilter,
 * streams the bytes through okio into a file from FileNameHelper, and hands back that file's
 * absolute path.
 */
package com.linecorp.sodacam.android.ep.util

import android.net.Uri
import com.linecorp.sodacam.android.gallery.NotSupportedMimeType
import com.fendezo.renderkit.RenderKitConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.BufferedSink
import okio.Source
import okio.buffer
import okio.sink
import okio.source
import unnamed.FileNameHelper
import unnamed.HeifFileFilter

object EPMediaUtils {

    // Copies the media behind the uri into a new local file and returns its path, or "" on any failure
    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun copyAndGet(uri: Uri?): String = withContext(Dispatchers.IO) {
        // A null uri yields "" without reaching the content resolver.
        if (uri == null) return@withContext ""
        runCatching {

            val resolver = RenderKitConfig.getInstance().appContext.contentResolver

            // A rejected type throws NotSupportedMimeType, which runCatching catches, so the
            // caller sees "" instead of an exception.
            if(!HeifFileFilter.getInstance().isAllowedMedia(resolver!!, uri))
                throw NotSupportedMimeType()

            // If the resolver gives no stream, the elvis yields ""; use closes the input stream
            // even when the copy throws.
            resolver.openInputStream(uri)?.use { input ->
                val file = FileNameHelper.createCacheFile()
                val isRead: Source = input.source()
                val out: BufferedSink = file!!.sink().buffer()

                out.use {
                    out.writeAll(isRead);
                    out.flush()
                }
                val filePath = file.absolutePath
                filePath
            } ?: ""

        }.getOrDefault("")
    }
}
