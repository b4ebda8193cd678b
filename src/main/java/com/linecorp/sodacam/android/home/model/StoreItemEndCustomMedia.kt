/*
 * Holds one media entry's file name, size and label fields.
 */
package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StoreItemEndCustomMedia(
        val fileName: String = "",
        val height: Int = 0,
        val width: Int = 0,
        val labelColor: String = "",
        val labelText: String = ""
) {

    /**
     * Lowercases the color and adds "#" if missing: "FF00AA" gives "#ff00aa". A "#" anywhere
     * counts, and an empty color gives "#".
     */
    fun getNormalizedLabelColor(): String {
        return when {
            labelColor.contains("#") -> labelColor.lowercase()
            else -> "#" + labelColor.lowercase()
        }
    }
}
