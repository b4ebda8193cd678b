/*
 * Holds the texture and output settings for an image save request. Every property has a default,
 * so empty is the all-default instance. format and isNone are derived and marked ignore, so they
 * stay out of the JSON.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import android.graphics.Bitmap
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class AsyncSaveImageParams(
        @ro6(name = "textureId") val textureId: Int = 0,
        @ro6(name = "width") val width: Int = 0,
        @ro6(name = "height") val height: Int = 0,
        @ro6(name = "fileType") val fileType: String = "",
        @ro6(name = "saveToTemp") val saveToTemp: Boolean = false,
) {
    /**
     * Only the exact lowercase "png" gives PNG; "PNG", "" and any other value fall back to JPEG.
     */
    @ro6(ignore = true)
    val format: Bitmap.CompressFormat
        get() = if (fileType == "png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG

    // True when these parameters equal the default (empty) instance.
    @ro6(ignore = true)
    val isNone: Boolean
        get() = this == empty

    companion object {
        val empty: AsyncSaveImageParams = AsyncSaveImageParams()
    }
}
