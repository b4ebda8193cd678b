/*
 * Receives one track's extractor output as a media3 TrackOutput, routing format announcements to
 * per-kind callbacks while discarding sample bytes. Each format is classified by MIME prefix and
 * sent to onVideoFormat, onAudioFormat or onTextFormat. onTextFormat does nothing unless a
 * subclass overrides it. Sample payloads are consumed but never kept, so the extractor's input
 * keeps advancing. Every call is logged under a tag carrying the track id.
 */
package com.fendezo.viewcomponent.xml.video

import androidx.annotation.OptIn
import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.UnstableApi
import androidx.media3.extractor.TrackOutput
import java.io.EOFException
import unnamed.Logger3

@OptIn(markerClass = [UnstableApi::class])
abstract class TrackAnalyzer(trackId: Int) : TrackOutput {

    companion object {
        /**
         * A null MIME type counts as none of video, audio or text, so format dispatches nothing
         * for it.
         */
        private fun Format.isVideo(): Boolean = sampleMimeType?.startsWith(prefix = "video/") ?: false
        private fun Format.isAudio(): Boolean = sampleMimeType?.startsWith(prefix = "audio/") ?: false
        private fun Format.isText(): Boolean = sampleMimeType?.startsWith(prefix = "text/") ?: false
    }

    private val tag: String = "vc_track[$trackId]"

    abstract fun onVideoFormat(format: Format)
    abstract fun onAudioFormat(format: Format)
    open fun onTextFormat(format: Format) {}

    override fun sampleData(
        data: ParsableByteArray,
        length: Int,
        sampleDataPart: Int,
    ) {
        Logger3.log(tag, "sampleData (ParsableByteArray): length=$length, part=$sampleDataPart")
        // Skipping moves the buffer's read position past the sample bytes, which the caller
        // expects after this call; nothing is stored.
        data.skipBytes(length)
    }

    override fun sampleData(
        input: DataReader,
        length: Int,
        allowEndOfInput: Boolean,
        sampleDataPart: Int,
    ): Int {
        // A fresh buffer of length bytes is allocated per call and filled by repeated reads, since
        // one read may return fewer bytes than asked.
        val buff = ByteArray(length)
        var totalBytesRead = 0
        while (totalBytesRead < length) {
            val bytesRead = input.read(buff, totalBytesRead, length - totalBytesRead)
            // End of input is tolerated only when the caller allows it and no byte of this sample
            // was read yet; then -1 tells the extractor the input ended, while a partially read
            // sample raises EOFException.
            if (bytesRead == -1) {
                if (allowEndOfInput && totalBytesRead == 0) {
                    return -1
                } else {
                    throw EOFException()
                }
            }
            totalBytesRead += bytesRead
        }
        Logger3.log(tag, "sampleData (DataReader): length=$length, part=$sampleDataPart, read=$totalBytesRead")
        return totalBytesRead
    }

    override fun format(format: Format) {
        // The first matching prefix wins; a format of any other kind is only logged.
        when {
            format.isVideo() -> onVideoFormat(format)
            format.isAudio() -> onAudioFormat(format)
            format.isText() -> onTextFormat(format)
        }
        Logger3.log(tag,
            "format: ${format.sampleMimeType}, " +
            "width=${format.width}, " +
            "height=${format.height}")
    }

    override fun sampleMetadata(
        timeUs: Long,
        flags: Int,
        size: Int,
        offset: Int,
        cryptoData: TrackOutput.CryptoData?,
    ) {
        Logger3.log(tag,
            "sampleMetadata: " +
            "timeUs=$timeUs, " +
            "flags=$flags, " +
            "size=$size, " +
            "offset=$offset, " +
            "encrypted=${cryptoData != null}"
        )
    }

}
