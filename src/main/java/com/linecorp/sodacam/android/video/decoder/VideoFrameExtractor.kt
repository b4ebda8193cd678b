/*
 * Reads video metadata and single frames through Android's MediaExtractor and
 * MediaMetadataRetriever, returning the results as SingleTask values. getVideoInfo turns a Uri
 * into a filesystem path with createVideoPathSingle, opens an extractor on that file or content
 * source, and has createVideoInfo scan the track formats to build a VideoInfo. Each extractor is
 * released in a finally block once its formats have been read. Durations under the five-minute
 * limit are rounded down to a multiple of five milliseconds, and width and height are swapped for
 * 90 or 270 degree rotations.
 */
package com.linecorp.sodacam.android.video.decoder

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaFormat.KEY_DURATION
import android.media.MediaFormat.KEY_HEIGHT
import android.media.MediaFormat.KEY_MIME
import android.media.MediaFormat.KEY_ROTATION
import android.media.MediaFormat.KEY_WIDTH
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.core.net.toFile
import java.io.File
import java.util.concurrent.TimeUnit
import io.reactivex.Single as SingleTask
import io.reactivex.SingleEmitter as SingleTaskEmitter
import com.linecorp.sodacam.android.utils.StringUtils2 as StringUtil
import unnamed.UriPermissionChecker as UriPathUtil

class VideoFrameExtractor {
    companion object {
        private val TAG = VideoFrameExtractor::class.java.simpleName

        /**
         * Five minutes is 300000 ms; it is both the maximum duration and the duration limit used
         * in computeFrameInterval.
         */
        private val timeoutMillis = TimeUnit.MINUTES.toMillis(5)

        fun getMaxDurationMillis(): Long {
            return timeoutMillis
        }

        /**
         * Splits a duration into five frame intervals, capped by the maximum duration scaled by
         * speed; e.g. 12000 ms at speed 1.0 gives 2400, while 600000 ms reaches the 300000 cap and
         * gives 60000.
         */
        fun computeFrameInterval(durationMillis: Long, speed: Float): Long {
            val maxFrameCount = 5
            val maxFrameDuration = (getMaxDurationMillis() * speed.toDouble()).toLong()
            val frameInterval = maxFrameDuration / maxFrameCount
            return if (durationMillis < (getMaxDurationMillis() * speed)) {
                (durationMillis / maxFrameCount.toDouble()).toLong()
            } else {
                frameInterval
            }
        }
    }

    fun extractFrameBitmap(videoPath: String, targetTimestamp: Long): SingleTask<Bitmap> {
        return SingleTask.just(videoPath).map {
            val retriever = MediaMetadataRetriever()
            try {
                // setDataSource runs when the task runs, so a bad path arrives as a task error.
                retriever.setDataSource(videoPath)
                // getFrameAtTime expects microseconds; finally releases the retriever whether or
                // not a frame is taken.
                retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(targetTimestamp))
            } finally {
                retriever.release()
            }
        }
    }

    private fun createVideoPathSingle(context: Context, uri: Uri): SingleTask<String> =
        SingleTask.create { emitter: SingleTaskEmitter<String> ->
            try {
                // A file Uri maps straight to its path, and any other Uri is resolved through
                // UriPathUtil. A null result becomes an IllegalArgumentException, and any thrown
                // exception is passed to onError.
                if (uri.scheme == "file") {
                    emitter.onSuccess(uri.toFile().absolutePath)
                } else {
                    val videoPath = UriPathUtil.getPath(context, uri)
                    if (videoPath != null) {
                        emitter.onSuccess(videoPath)
                    } else {
                        emitter.onError(IllegalArgumentException("unable to get path from uri"))
                    }
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }

    /**
     * width and height already reflect rotation, so they describe the frame as it is displayed.
     */
    class VideoInfo(
        val path: String,
        val uri: Uri,
        val width: Int,
        val height: Int,
        val rotation: Int,
        val durationMillis: Long,
        val hasAudio: Boolean,
    )

    fun getVideoInfo(ctx: Context, uri: Uri): SingleTask<VideoInfo> {
        return SingleTask.just(uri)
            .flatMap { uri ->
                uri
                    .run {
                        createVideoPathSingle(ctx, uri)
                            .map { path ->
                                uri to path
                            }
                    }
            }
            .flatMap { pair ->
                val uri = pair.first
                val path = pair.second
                // The extractor can be released in finally because createVideoInfo has already
                // read every track before SingleTask.just receives its result.
                val extractor = MediaExtractor()
                try {
                    if (uri.scheme == "file") {
                        extractor.setDataSource(pair.first.toFile().absolutePath)
                    } else {
                        // A content Uri is read through the context's resolver with no request
                        // headers.
                        extractor.setDataSource(ctx, uri, null)
                    }
                    SingleTask.just(createVideoInfo(extractor, path, uri))
                } catch (th: Throwable) {
                    SingleTask.error<VideoInfo>(th)
                } finally {
                    extractor.release()
                }
            }
    }

    fun getVideoInfo(videoPath: String): SingleTask<VideoInfo> {
        return SingleTask.just(videoPath)
            .flatMap {
                val extractor = MediaExtractor()
                try {
                    extractor.setDataSource(videoPath)
                    // Builds a file Uri from the path so that VideoInfo has a Uri for a path-only
                    // source.
                    val uriTemp = Uri.fromFile(File(videoPath))
                    SingleTask.just(createVideoInfo(extractor, videoPath, uriTemp))
                } catch (th: Throwable) {
                    SingleTask.error<VideoInfo>(th)
                } finally {
                    extractor.release()
                }
            }
    }

    private fun createVideoInfo(extractor: MediaExtractor, path: String, uri: Uri): VideoInfo {
        var videoWidth = 0
        var videoHeight = 0
        var videoRotation = 0
        var videoDurationMillis = 0L
        var hasAudio = false
        // Visits every track: a later video track overwrites the values of an earlier one, and any
        // audio track sets hasAudio.
        extractor.trackCount.run { 0 until this }
            .forEach {
                extractor.getTrackFormat(it).apply {
                    val mime = getString(KEY_MIME)
                    if (!StringUtil.isEmpty(mime)) {
                        if (mime!!.contains("video")) {
                            if (containsKey(KEY_WIDTH)) {
                                videoWidth = getInteger(KEY_WIDTH)
                            }
                            if (containsKey(KEY_HEIGHT)) {
                                videoHeight = getInteger(KEY_HEIGHT)
                            }
                            if (containsKey(KEY_DURATION)) {
                                // KEY_DURATION is in microseconds, so it is converted to
                                // milliseconds.
                                videoDurationMillis = TimeUnit.MICROSECONDS.toMillis(
                                    getLong(KEY_DURATION)
                                )
                            }
                            if (containsKey(KEY_ROTATION)) {
                                videoRotation = getInteger(KEY_ROTATION)
                            }
                        } else if (mime.contains("audio")) {
                            hasAudio = true
                        }
                    }
                }
            }

        // Videos shorter than the limit report five frame intervals as their duration
        var interval = computeFrameInterval(videoDurationMillis, 1.0f)
        // Below the limit, the duration becomes five times the truncated interval, e.g. 12003
        // becomes 2400 × 5 = 12000. At or above 300000 ms the duration is kept as it is.
        videoDurationMillis = if (videoDurationMillis < timeoutMillis) {
            interval *= 5
            interval
        } else {
            videoDurationMillis
        }

        val videoWidthTemp: Int
        val videoHeightTemp: Int
        // A rotation of 90, 270 or -90 leaves a nonzero remainder and swaps the sides, so
        // 1920×1080 rotated by 90 is reported as 1080×1920.
        val isRotation = videoRotation % 180
        if (isRotation == 0) {
            videoWidthTemp = videoWidth
            videoHeightTemp = videoHeight
        } else {
            videoWidthTemp = videoHeight
            videoHeightTemp = videoWidth
        }

        return VideoInfo(
            path, uri,
            videoWidthTemp, videoHeightTemp, videoRotation,
            videoDurationMillis, hasAudio
        )
    }

}
