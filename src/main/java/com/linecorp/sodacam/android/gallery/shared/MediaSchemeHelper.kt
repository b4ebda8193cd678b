/*
 * Parses ampersand-separated key=value parameter strings into a map, then reads a file path or
 * builds an album share scheme from it. Keys are matched lowercased; getFilePath keeps the case of
 * values, while buildAlbum lowercases the whole string before parsing.
 */
package com.linecorp.sodacam.android.gallery.shared

import android.util.Log

import unnamed.ShareSchemeBuilder

object MediaSchemeHelper {
    private const val TAG = "MediaSchemeHelper"

    private fun parseParams(params: String): Map<String, String> {
        val paramsMap = mutableMapOf<String, String>()
        // Only keys are lowercased; values, filepath included, keep their original case.
        val forceLowerCaseScheme = params

        forceLowerCaseScheme
            .split("&")
            .filter { it.isNotEmpty() }
            .forEach { pair ->
                try {
                    // A pair without '=' fails destructuring; the exception is logged and only
                    // that pair is dropped. A repeated key keeps its last value.
                    val (key, value) = pair.split("=")
                    paramsMap[key.lowercase()] = value.trim()
                } catch (e: Exception) {
                    Log.e(TAG, "params err: ${e.message}")
                }
            }

        return paramsMap
    }

    /**
     * A missing mediatype gives NONE; a present value goes through MediaType.fromMime, where an
     * empty value matches NONE and an unrecognised one becomes IMAGE.
     */
    private fun resolveMediaType(params: Map<String, String>): MediaType =
        params["mediatype"]?.let {
            MediaType.fromMime(it)
        } ?: MediaType.NONE

    fun getFilePath(params: String): String {
        // Returns an empty string when no filepath key is present.
        return parseParams(params)["filepath"] ?: ""
    }

    fun buildAlbum(params: String): ShareSchemeBuilder {
        // Lowercasing the values too lets "MediaType=VIDEO" match the mime "video".
        val forceLowerCaseScheme = params.lowercase()
        val paramsMap = parseParams(forceLowerCaseScheme)

        return ShareSchemeBuilder()
            .setType("album")
            .setMediaType(resolveMediaType(paramsMap))
    }

}
