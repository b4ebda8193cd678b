/*
 * Holds the result of an asynchronous image save: a success flag and a file path, which default to
 * false and an empty path.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class AsyncSaveImageResultParams(
    @JsonFieldOption(name = "success")
    val success: Boolean = false,
    @JsonFieldOption(name = "filePath")
    val filePath: String = ""
) {
    companion object {
        /**
         * A single shared default instance, so getEmpty returns the same object on every call.
         */
        private val EMPTY = AsyncSaveImageResultParams()
        fun getEmpty(): AsyncSaveImageResultParams = EMPTY
    }
}
