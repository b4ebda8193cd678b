package unnamed

import android.content.Context
import android.content.Intent
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri

/**
 * Checks on the media files the editor opens.
 */
object MediaPermissionHelper {
    /**
     * Grants the app read access to the file the decoder of format is about to read (guess: only
     * the name and the call before the decoder's configure say what it is for; format is not needed).
     */
    @JvmStatic
    fun grantAccess(context: Context, uri: Uri, format: MediaFormat?) {
        context.grantUriPermission(context.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    object Videos {
        /**
         * Whether the video at uri needs the app's own renderers (SnowExoPlayerRendererFactory):
         * true when its video track has a format that no decoder of the device opens, or when the
         * file can't be read at all (guess: the callers' name says the app's renderer is for the
         * videos that the default one can't play).
         */
        @JvmStatic
        fun shouldUseSnowRenderer(context: Context, uri: Uri): Boolean {
            val extractor = MediaExtractor()
            return try {
                extractor.setDataSource(context, uri, null)
                val format = (0 until extractor.trackCount)
                    .map { extractor.getTrackFormat(it) }
                    .firstOrNull { it.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true }
                    ?: return false
                // findDecoderForFormat must not see a frame rate on API 21 (its doc), so it is left out.
                format.setString(MediaFormat.KEY_FRAME_RATE, null)
                MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(format) == null
            } catch (e: Exception) {
                true
            } finally {
                extractor.release()
            }
        }
    }
}
