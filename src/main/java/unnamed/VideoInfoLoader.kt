/*
 * Reads video metadata with Android's MediaExtractor and MediaMetadataRetriever and wraps the
 * results in RxJava Singles. probeUri first resolves the Uri to a file path, pairs the two, opens
 * the extractor from either the file or the content Uri, and then scans the tracks in
 * readTrackInfo. probePath opens a file path directly. Both return width and height in display
 * orientation, a duration adjusted by the five-frame interval rule, and the file's modification
 * time. Location lookups parse the container's location metadata, and getFrameAt grabs a single
 * frame at a millisecond position.
 */
package unnamed

import com.linecorp.sodacam.android.utils.StringUtils2 as CodecUtils
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.core.net.toFile
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.Pair

class VideoInfoLoader {

    /**
     * Holds the 5-minute threshold (300000 ms) that splits short videos from long ones.
     */
    companion object FrameInterval {
        private val TAG = VideoInfoLoader::class.java.simpleName
        private val thresholdMs = TimeUnit.MINUTES.toMillis(5)

        fun getThresholdMs(): Long {
            return thresholdMs
        }

        /**
         * Splits a video into five frames up to the scaled threshold. With scale 1, a 120000 ms
         * video gives 24000 ms, while anything at or over 300000 ms gets the fixed 300000 / 5 =
         * 60000 ms.
         */
        fun frameInterval(duration: Long, scale: Float): Long {
            val interval = (getThresholdMs().toDouble() * scale).toLong() / 5
            val targetDurationMs = getThresholdMs() * scale
            return if (duration < targetDurationMs) {
                (duration / 5.toDouble()).toLong()
            } else {
                interval
            }
        }
    }

    class VideoInfo(
            val path: String,
            val uri: Uri,
            val width: Int,
            val height: Int,
            val rotation: Int,
            val durationMs: Long,
            private val hasAudio: Boolean,
            val lastModified: Long
    )

    private fun probeFile(videoPath: String): Single<VideoInfo> {
        val extractor = MediaExtractor()
        /**
         * Opens the file as soon as this is called, not on subscription; a failure becomes
         * Single.error instead of being thrown. The extractor is released whatever the outcome.
         */
        return try {
            extractor.setDataSource(videoPath)
            val uri = Uri.fromFile(File(videoPath))
            val info = readTrackInfo(extractor, videoPath, uri)
            Single.just(info)
        } catch (t: Throwable) {
            Single.error(t)
        } finally {
            extractor.release()
        }
    }

    private fun parseLocation(location: String?): Pair<Double, Double>? {
        if (location.isNullOrBlank()) return null
        // Matches signed latitude and longitude pairs as in ISO 6709; for example,
        // "+37.5665+126.9780/" gives (37.5665, 126.978). A value with an unsigned part returns
        // null.
        val pattern = Regex("([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)/?")
        val matchResult = pattern.find(location!!) ?: return null
        val latitude = matchResult.groupValues[1].toDoubleOrNull() ?: return null
        val longitude = matchResult.groupValues[2].toDoubleOrNull() ?: return null
        return Pair(latitude, longitude)
    }

    private fun grabFrame(retriever: MediaMetadataRetriever, currentFrame: Long, path: String): Bitmap? {
        // getFrameAtTime takes microseconds, so 1500 ms becomes 1500000 µs. The retriever is
        // passed to RetrieverReleaser.release right after this one frame is read, or the read fails.
        try {
            return retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(currentFrame))
        } finally {
            RetrieverReleaser.release(retriever)
        }
    }

    private fun readTrackInfo(extractor: MediaExtractor, s: String, uri: Uri): VideoInfo {
        val trackCount = extractor.trackCount
        var width = 0
        var height = 0
        var duration = 0L
        var rotation = 0
        var hasAudio = false
        var i = 0
        while (i < trackCount) {
            val format = extractor.getTrackFormat(i)
            val mime: String? = format.getString(MediaFormat.KEY_MIME)
            // A track whose MIME type CodecUtils.isEmpty reports as empty is skipped.
            if (CodecUtils.isEmpty(mime)) {
            } else if (mime!!.contains("video")) {
                if (format.containsKey(MediaFormat.KEY_WIDTH)) {
                    width = format.getInteger(MediaFormat.KEY_WIDTH)
                }
                if (format.containsKey(MediaFormat.KEY_HEIGHT)) {
                    height = format.getInteger(MediaFormat.KEY_HEIGHT)
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    // KEY_DURATION is in microseconds, so it is converted to milliseconds.
                    duration = TimeUnit.MICROSECONDS.toMillis(format.getLong(MediaFormat.KEY_DURATION))
                }
                if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                    rotation = format.getInteger(MediaFormat.KEY_ROTATION)
                }
            } else if (mime.contains("audio")) {
                hasAudio = true
            }
            i++
        }
        val intervalFor1x = frameInterval(duration, 1f)
        // For short videos the duration is rounded down to a multiple of five intervals: 12347 ms
        // gives 2469 * 5 = 12345. Longer videos keep their exact duration.
        val adjustedDuration = if (duration < getThresholdMs()) {
            intervalFor1x * 5
        } else {
            duration
        }
        // A rotation of 90 or 270 swaps the dimensions, so 1920x1080 with rotation 90 is reported
        // as 1080x1920.
        val isLandscape = rotation % 180 != 0
        val finalWidth = if (isLandscape) height else width
        val finalHeight = if (isLandscape) width else height
        // File.lastModified returns 0 when the resolved path does not exist.
        val lastModified = File(s).lastModified()
        return VideoInfo(s, uri, finalWidth, finalHeight, rotation, adjustedDuration, hasAudio, lastModified)
    }

    private fun resolvePath(context: Context, uri: Uri): Single<String> {
        return Single.create(SingleOnSubscribe<String> { emitter ->
            emitPath(uri, context, emitter)
        })
    }

    private fun emitPath(uri: Uri, context: Context, emitter: SingleEmitter<String>) {
        try {
            // File Uris are converted directly; other schemes go to UriPathResolver. A null result
            // becomes IllegalArgumentException, and any exception is sent to the emitter rather
            // than thrown.
            if (uri.scheme == ContentResolver.SCHEME_FILE) {
                val path = uri.toFile().absolutePath
                emitter.onSuccess(path)
                return
            }
            val path = UriPathResolver.resolvePath(context, uri)
            if (path != null) {
                emitter.onSuccess(path)
            } else {
                emitter.onError(IllegalArgumentException("unable to get path from uri"))
            }
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }

    private fun pairWithPath(context: Context, uri: Uri): Single<Pair<Uri, String>> {
        return resolvePath(context, uri).map { path -> buildUriPath(uri, path) }
    }

    private fun buildUriPath(uri: Uri, path: String): Pair<Uri, String> {
        return PairUtils.of(uri, path)
    }

    private fun extractFromPair(context: Context, pair: Pair<Uri, String>): Single<VideoInfo> {
        val uri = pair.first
        val s = pair.second
        val extractor = MediaExtractor()
        return try {
            // The extractor reads from the Uri itself; the resolved path is used only for
            // VideoInfo.path and the modification time.
            if (uri.scheme == ContentResolver.SCHEME_FILE) {
                val path = uri.toFile().absolutePath
                extractor.setDataSource(path)
            } else {
                extractor.setDataSource(context, uri, null)
            }
            val info = readTrackInfo(extractor, s, uri)
            Single.just(info)
        } catch (t: Throwable) {
            Single.error(t)
        } finally {
            extractor.release()
        }
    }

    fun getLocation(ctx: Context, uri: Uri): Pair<Double, Double>? {
        val retriever = MediaMetadataRetriever()
        // Any failure gives null rather than an error. A failure in release is swallowed so it
        // cannot replace the result.
        return try {
            retriever.setDataSource(ctx, uri)
            val location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION)
            parseLocation(location)
        } catch (e: Exception) {
            null
        } finally {
            try {
                retriever.release()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Same as getLocation but opens a file path; failures also give null.
     */
    fun getLocationFromPath(videoPath: String): Pair<Double, Double>? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoPath)
            val location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION)
            parseLocation(location)
        } catch (e: Exception) {
            null
        } finally {
            try {
                retriever.release()
            } catch (ignored: Exception) {
            }
        }
    }

    fun getFrameAt(videoPath: String, currentFrame: Long): Single<Bitmap> {
        // setDataSource and the frame grab wait until subscription; their failures, and a null
        // bitmap as a NullPointerException, are delivered as the Single's error.
        return Single.just(videoPath).map { path ->
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
            } catch (t: Throwable) {
                RetrieverReleaser.release(retriever)
                throw t
            }
            grabFrame(retriever, currentFrame, path)!!
        }
    }

    /**
     * Path resolution runs first, so a Uri without a path fails before the extractor opens.
     */
    fun probeUri(ctx: Context, uri: Uri): Single<VideoInfo> {
        return Single.just(uri)
                .flatMap { uri -> pairWithPath(ctx, uri) }
                .flatMap { pair -> extractFromPair(ctx, pair) }
    }

    fun probePath(videoPath: String): Single<VideoInfo> {
        // The flatMap defers the extractor work until subscription.
        return Single.just(videoPath).flatMap { path -> probeFile(videoPath) }
    }
}
