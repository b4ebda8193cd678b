/*
 * Maps a JSON string to the SupportedCharType with an equal jsonKey, yielding null for an unknown
 * string, and writes the key back.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class TextAdapter {
    @FromJson
    fun fromJson(json: String): SupportedCharType? = SupportedCharType.entries.find { it.jsonKey == json }

    @ToJson
    fun toJson(supportedCharType: SupportedCharType?): String? = supportedCharType?.jsonKey
}
