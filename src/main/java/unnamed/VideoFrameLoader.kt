/*
 * Reads video metadata and single frames with Android media APIs, and wraps each operation in an
 * RxJava Single. Both info loaders open a MediaExtractor, pass it to buildVideoInfo, and release
 * it once the info is built. The URI variant first resolves a filesystem path through
 * resolveVideoPath. buildVideoInfo scans the tracks for size, rotation, duration and audio, then
 * uses computeSampleDuration to trim durations under five minutes. getThumbnail opens its own
 * MediaMetadataRetriever on each call.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.core.net.toFile
import androidx.core.net.toUri
import java.io.File
import java.util.concurrent.TimeUnit
import io.reactivex.Single

class VideoFrameLoader {

    companion object {
        private val TAG = VideoFrameLoader::class.java.simpleName
        /**
         * Five minutes, or 300,000 ms. This is the threshold in computeSampleDuration and also the
         * cutoff below which buildVideoInfo trims the duration.
         */
        val timeoutMillis =
            TimeUnit.MINUTES.toMillis(5)

        // A fifth of the shorter of the clip length and the scaled threshold
        fun computeSampleDuration(
            durationMillis: Long,
            aspectRatio: Float
        ): Long {
            val requiredDuration =
                (timeoutMillis.toDouble() * aspectRatio).toLong()
            val sampleDuration =
                requiredDuration / 5
            // With aspectRatio 1 the threshold is 300,000 ms: a 100,000 ms clip gives 20,000,
            // while a 400,000 ms clip gives 60,000. With aspectRatio 0.5 a 200,000 ms clip exceeds
            // the 150,000 threshold and gives 30,000.
            return if (durationMillis < timeoutMillis * aspectRatio) {
                val skipDistribution =
                    durationMillis.toDouble() / 5
                skipDistribution.toLong()
            } else {
                sampleDuration
            }
        }
    }

    private fun buildVideoInfo(
        extractor: MediaExtractor,
        videoPath: String,
        uri: Uri
    ): VideoInfo {
        var width = 0
        var height = 0
        var rotation = 0
        var duration = 0L
        var hasAudio = false
        // A later video track overwrites values from an earlier one. Keys a track lacks keep the
        // previous value, which starts at zero or false.
        for (i in 0 until extractor.trackCount) {
            val mediaFormat =
                extractor.getTrackFormat(i)
            val mime =
                mediaFormat.getString(MediaFormat.KEY_MIME)
            if (MimeUtils.isEmpty(mime)) {
                continue
            }
            if (mime!!.contains("video")) {
                if (mediaFormat.containsKey(
                        MediaFormat.KEY_WIDTH
                    )
                ) {
                    width = mediaFormat.getInteger(
                        MediaFormat.KEY_WIDTH
                    )
                }
                if (mediaFormat.containsKey(
                        MediaFormat.KEY_HEIGHT
                    )
                ) {
                    height = mediaFormat.getInteger(
                        MediaFormat.KEY_HEIGHT
                    )
                }
                if (mediaFormat.containsKey(
                        MediaFormat.KEY_DURATION
                    )
                ) {
                    // KEY_DURATION is in microseconds and is truncated to milliseconds, e.g.
                    // 12,345,678 µs becomes 12,345 ms.
                    duration = TimeUnit.MICROSECONDS
                        .toMillis(
                            mediaFormat.getLong(
                                MediaFormat.KEY_DURATION
                            )
                        )
                }
                if (mediaFormat.containsKey(
                        MediaFormat.KEY_ROTATION
                    )
                ) {
                    rotation =
                        mediaFormat.getInteger(MediaFormat.KEY_ROTATION)
                }
            } else if (mime.contains("audio")) {
                // Any one audio track is enough to set this.
                hasAudio = true
            }
        }
        val sampleDuration =
            computeSampleDuration(duration, 1f)
        // Below the threshold the duration is rounded down to a multiple of 5 ms by dividing by
        // five and multiplying back, e.g. 12,347 becomes 2,469 × 5 = 12,345. Longer clips keep
        // their exact duration.
        val validDuration =
            if (duration < timeoutMillis) {
                sampleDuration * 5
            } else {
                duration
            }
        // Swap width and height when the video is rotated by 90 or 270 degrees
        width = if (rotation % 180 == 0) width else height
            .also {
                // The also block binds only to the else-branch height. Its receiver, the old
                // height, is read first, then height takes the old width. The old height becomes
                // the new width, so 1920×1080 at 90° yields 1080×1920.
                height =
                    if (rotation % 180 == 0) height else width
            }
        return VideoInfo(
            videoPath, uri, width, height, rotation,
            validDuration, hasAudio
        )
    }

    private fun resolveVideoPath(
        context: Context,
        uri: Uri
    ): Single<String> =
        Single.create { emitter ->
            try {
                // File URIs map straight to their absolute path. Every other scheme goes through
                // UriPermissionChecker, and a null path becomes an IllegalArgumentException.
                when (uri.scheme) {
                    "file" -> emitter.onSuccess(
                        uri.toFile().absolutePath
                    )
                    else -> {
                        UriPermissionChecker.getPath(context, uri)
                            ?.let { emitter.onSuccess(it) }
                            ?: emitter.onError(
                                IllegalArgumentException(
                                    "unable to get path from uri"
                                )
                            )
                    }
                }
            } catch (e: Exception) {
                // Exceptions from toFile or path lookup reach the subscriber as an error rather
                // than being thrown out of create.
                emitter.onError(e)
            }
        }

    fun getThumbnail(
        videoPath: String,
        timeMillis: Long
    ): Single<Bitmap> {
        return Single.just(videoPath).map { path ->
            val mediaMetadataRetriever =
                MediaMetadataRetriever()
            // The data source is set when the Single runs, so a bad path is delivered through the
            // returned Single.
            try {
                mediaMetadataRetriever.setDataSource(path)
                // The time is passed in microseconds, e.g. 1,500 ms becomes 1,500,000 µs.
                val bitmap =
                    mediaMetadataRetriever.getFrameAtTime(
                        TimeUnit.MILLISECONDS
                            .toMicros(timeMillis)
                    )
                bitmap
            } finally {
                // The retriever is released after the frame is read inside the map, or the read fails.
                mediaMetadataRetriever.release()
            }
        }
    }

    fun loadVideoInfoFromUri(
        context: Context,
        uri: Uri
    ): Single<VideoInfo> =
        Single.just(uri)
            .flatMap { uri ->
                resolveVideoPath(context, uri)
                    .map { path -> uri to path }
            }
            .flatMap { (uri, videoPath) ->
                val mediaExtractor =
                    MediaExtractor()
                try {
                    // The URI scheme picks how the extractor opens the source. File URIs use their
                    // path, while others go through the Context so content URIs can be read.
                    if (uri.scheme == "file") {
                        mediaExtractor.setDataSource(
                            uri.toFile().absolutePath
                        )
                    } else {
                        mediaExtractor.setDataSource(
                            context, uri, null
                        )
                    }
                    // buildVideoInfo runs eagerly here, before the finally block releases the
                    // extractor, so the emitted VideoInfo depends only on already-read values.
                    Single.just(
                        buildVideoInfo(
                            mediaExtractor, videoPath, uri
                        )
                    )
                } catch (e: Throwable) {
                    Single.error(e)
                } finally {
                    // The extractor is released on both success and failure, and only after
                    // buildVideoInfo has finished reading it.
                    mediaExtractor.release()
                }
            }

    fun loadVideoInfo(
        videoPath: String
    ): Single<VideoInfo> =
        Single.just(videoPath)
            .flatMap {
                val mediaExtractor =
                    MediaExtractor()
                try {
                    mediaExtractor
                        .setDataSource(videoPath)
                    // The URI is built from the given path rather than read from the media, so it
                    // always has the file scheme.
                    val uri = File(videoPath).toUri()
                    Single.just(
                        buildVideoInfo(
                            mediaExtractor,
                            videoPath, uri
                        )
                    )
                } catch (e: Throwable) {
                    Single.error(e)
                } finally {
                    mediaExtractor.release()
                }
            }

    /**
     * The width and height are already swapped for 90° or 270° rotation. durationMillis is rounded
     * down to a multiple of 5 for clips under five minutes.
     */
    class VideoInfo(
        val path: String,
        val uri: Uri,
        val width: Int,
        val height: Int,
        val rotation: Int,
        val durationMillis: Long,
        private val hasAudio: Boolean
    )
}
