/*
 * Reads duration, rotation and HDR status from a video Uri, and marks a MediaFormat so that HDR
 * input is requested as SDR output. The retriever getters return 0 on any failure, including a
 * missing key, and always release their retriever. HDR detection opens a MediaExtractor and checks
 * each video track's color transfer.
 */
package unnamed

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import java.io.IOException

object VideoMetadata {

    fun getDurationMs(context: Context?, uri: Uri?): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            // A missing duration makes the non-null assertion throw, and the catch turns that into
            // 0.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
        } catch (e: Exception) {
            0L
        } finally {
            try {
                // The release call is wrapped because it can throw IOException.
                retriever.release()
            } catch (e: IOException) {
            }
        }
    }

    fun getRotation(context: Context?, uri: Uri?): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!.toInt()
        } catch (e: Exception) {
            0
        } finally {
            try {
                retriever.release()
            } catch (e: IOException) {
            }
        }
    }

    fun isHdrVideo(context: Context, videoUri: Uri): Boolean {
        val extractor = MediaExtractor()
        return try {
            extractor.setDataSource(context, videoUri, null)
            val trackCount = extractor.trackCount
            for (i in 0 until trackCount) {
                val format: MediaFormat = extractor.getTrackFormat(i)
                // Only tracks with a MIME type starting with video/ are examined.
                if (format.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true) {
                    // A track without a color transfer key counts as -1, meaning not HDR.
                    val colorTransfer = try {
                        format.getInteger(MediaFormat.KEY_COLOR_TRANSFER)
                    } catch (e: Exception) {
                        -1
                    }
                    // An HLG or ST 2084 transfer marks the video as HDR, and the first such track
                    // ends the search.
                    if (colorTransfer == MediaFormat.COLOR_TRANSFER_HLG ||
                        colorTransfer == MediaFormat.COLOR_TRANSFER_ST2084
                    ) {
                        return true
                    }
                }
            }
            false
        } catch (e: Exception) {
            false
        } finally {
            // Runs on every path, including the early return.
            extractor.release()
        }
    }

    fun markHdrColorTransfer(context: Context, uri: Uri, videoFormat: MediaFormat) {
        // The request key needs API 34, so on older versions or with SDR input the format stays
        // unchanged.
        if (isHdrVideo(context, uri) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            videoFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER_REQUEST, MediaFormat.COLOR_TRANSFER_SDR_VIDEO)
        }
    }
}
