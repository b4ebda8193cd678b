package com.fendezo.viewcomponent.xml.video

data class VCMediaStreamInfo(
    val isSeekable: Boolean = false,

    /**
     * mime type for video track
     */
    val videoMimeType: String = "",
    val videoCodec: String = "",
    val videoWidth: Int = 0,
    val videoHeight: Int = 0,
    val videoRotation: Int = 0,

    /**
     * mime type for audio track
     */
    val audioMimeType: String = "",
    val audioCodec: String = "",
) {

    companion object {

        /**
         * Shared instance with every field at its default: not seekable, empty strings, zero
         * sizes.
         */
        val EMPTY = VCMediaStreamInfo()
    }
}
