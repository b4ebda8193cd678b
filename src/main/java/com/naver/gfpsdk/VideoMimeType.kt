/*
 * Maps known video MIME strings to their delivery type: two HLS strings count as streaming and MP4
 * counts as progressive. The sets of MIME strings for each delivery type are built by filtering
 * the entries, so adding an entry updates every query.
 */
package com.naver.gfpsdk

internal enum class VideoMimeType(
    val mimeType: String,
    val deliveryType: VideoDeliveryType
) {
    STREAMING_X_MPEGURL("application/x-mpegURL", VideoDeliveryType.STREAMING),
    STREAMING_VND_APPLE_MPEGURL("application/vnd.apple.mpegurl", VideoDeliveryType.STREAMING),
    PROGRESS_MP4("video/mp4", VideoDeliveryType.PROGRESSIVE);

    companion object {
        @JvmStatic
        fun getDeliveryType(mimeType: String): VideoDeliveryType {
            // The match is exact and case-sensitive, so an unlisted string such as "video/webm"
            // returns NOT_SUPPORT.
            return values().find { it.mimeType == mimeType }?.deliveryType ?: VideoDeliveryType.NOT_SUPPORT
        }

        @JvmStatic
        fun getAllMimeTypeStrings(): Set<String> {
            return values().map { it.mimeType }.toSet()
        }

        @JvmStatic
        fun getHlsMimeTypeStrings(): Set<String> {
            // Keeps only streaming entries, which with the current entries gives the two mpegurl
            // strings.
            return values().mapNotNull {
                if (it.deliveryType == VideoDeliveryType.STREAMING) {
                    it.mimeType
                } else {
                    null
                }
            }.toSet()
        }

        @JvmStatic
        fun getProgressMimeTypeStrings(): Set<String> {
            // Keeps only progressive entries, which currently gives just "video/mp4".
            return values().mapNotNull {
                if (it.deliveryType == VideoDeliveryType.PROGRESSIVE) {
                    it.mimeType
                } else {
                    null
                }
            }.toSet()
        }
    }
}
