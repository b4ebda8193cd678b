/*
 * Bundles metadata, stream info and an optional merged-audio file path into one value. Every field
 * has a default, so EMPTY is the no-argument instance.
 */
package com.fendezo.viewcomponent.xml.video

import unnamed.buildMoshi

data class VCVideoInfo(
    val metadata: VCMediaMetadata = VCMediaMetadata.EMPTY,
    val streamInfo: VCMediaStreamInfo = VCMediaStreamInfo.EMPTY,
    val mergedAudioFilePath: String? = null,
) {
    companion object {
        private val jsonAdapter = buildMoshi().adapter(VCVideoInfo::class.java)
        val EMPTY = VCVideoInfo()
    }

    /**
     * trimIndent strips the shared leading indentation, so each field prints on its own line.
     */
    override fun toString(): String {
        return """
            VCVideoInfo(
                metadata=$metadata,
                streamInfo=$streamInfo,
                mergedAudioFilePath=$mergedAudioFilePath,
            )
        """.trimIndent()
    }

}
