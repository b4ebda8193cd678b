/*
 * Holds an SCP API client, an ETag store and a cached ETag, plus an enum whose entries carry the
 * FONT, CAPTION and BEND parameter names.
 */
package com.fendezo.common.scp.text

import unnamed.EtagStore
import unnamed.ScpApiClient
import unnamed.TextDataLoader

class TextDataLoaderImpl(
        private val scpApiClient: ScpApiClient,
        private val eTagHelper: EtagStore
) : TextDataLoader {
    private var cachedETag: String = ""

    private enum class ScpTextContentType(val paramName: String) {
        FONT("FONT"),
        CAPTION("CAPTION"),
        BEND("BEND")
    }

}
