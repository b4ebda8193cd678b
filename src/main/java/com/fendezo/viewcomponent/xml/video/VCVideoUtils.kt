/*
 * Reads a video's first frame, metadata or stream info from either a content Uri or a file path.
 * Each call opens a fresh VCMediaInfoExtractor, sets its source, reads one result and closes it.
 * Any exception is printed and becomes null. getMediaInfo combines two such reads, so it opens the
 * source twice.
 */
package com.fendezo.viewcomponent.xml.video

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

object VCVideoUtils {

    /**
     * Returns null both when the source cannot be opened and when the frame read throws, so
     * callers cannot tell these cases apart.
     */
    suspend fun getFirstFrame(context: Context, uri: Uri): Bitmap? {
        return runCatching {
            // use closes the extractor even when setting the source or reading throws, before
            // runCatching sees the exception.
            VCMediaInfoExtractor().use { extractor ->
                extractor.setUriSource(context, uri)
                extractor.getFirstFrame()
            }
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()
    }

    suspend fun getFirstFrame(path: String): Bitmap? {
        return runCatching {
            VCMediaInfoExtractor().use { extractor ->
                extractor.setPathSource(path)
                extractor.getFirstFrame()
            }
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()
    }

    suspend fun getMediaInfo(context: Context, uri: Uri): VCVideoInfo? {
        // Metadata is read first, so a metadata failure skips the stream read. mergedAudioFilePath
        // keeps its null default.
        val metadata = getMetadata(context, uri) ?: return null
        val streamInfo = getMediaStreamInfo(context, uri) ?: return null
        return VCVideoInfo(metadata = metadata, streamInfo = streamInfo)
    }

    suspend fun getMediaInfo(path: String): VCVideoInfo? {
        val metadata = getMetadataFromPath(path) ?: return null
        val streamInfo = getMediaStreamInfo(path) ?: return null
        return VCVideoInfo(metadata = metadata, streamInfo = streamInfo)
    }

    /**
     * Unlike the stream-info reads, this is not suspend, so it can run outside a coroutine.
     */
    fun getMetadata(context: Context, uri: Uri): VCMediaMetadata? {
        return runCatching {
            VCMediaInfoExtractor().use { extractor ->
                extractor.setUriSource(context, uri)
                extractor.getMediaMetadata()
            }
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()
    }

    fun getMetadataFromPath(path: String): VCMediaMetadata? {
        return runCatching {
            VCMediaInfoExtractor().use { extractor ->
                extractor.setPathSource(path)
                extractor.getMediaMetadata()
            }
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()
    }

    suspend fun getMediaStreamInfo(context: Context, uri: Uri): VCMediaStreamInfo? {
        return runCatching {
            VCMediaInfoExtractor().use { extractor ->
                extractor.setUriSource(context, uri)
                extractor.getMediaStreamInfo()
            }
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()
    }

    /**
     * Same flow as the Uri overload; a missing or unreadable path yields null.
     */
    suspend fun getMediaStreamInfo(path: String): VCMediaStreamInfo? {
        return runCatching {
            VCMediaInfoExtractor().use { extractor ->
                extractor.setPathSource(path)
                extractor.getMediaStreamInfo()
            }
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()
    }


}
