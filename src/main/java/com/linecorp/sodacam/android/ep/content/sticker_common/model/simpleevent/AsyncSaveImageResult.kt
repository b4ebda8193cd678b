/*
 * Carries the reply to an image save request, made of a request id plus result params, and can
 * turn itself into a JSON string.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import androidx.compose.runtime.internal.StabilityInferred
import java.io.File
import unnamed.MoshiProvider
import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class AsyncSaveImageResult(
        @ro6(name = "requestId") val requestId: String = "",
        @ro6(name = "params") val params: AsyncSaveImageResultParams = AsyncSaveImageResultParams.getEmpty(),
) {
    /**
     * success records whether the file existed when this object was built, not when the JSON is
     * written.
     */
    constructor(requestId: String, filePath: String) : this(requestId,
            AsyncSaveImageResultParams(
                    success = File(filePath).exists(),
                    filePath = filePath))

    /**
     * Serializes this object with ADAPTER. ADAPTER is built from MoshiProvider.getMoshi() once,
     * when the companion is initialized, and is reused on each call.
     */
    fun toJsonString(): String {
        return ADAPTER.toJson(this)
    }

    companion object {
        private val ADAPTER = MoshiProvider.getMoshi().adapter(AsyncSaveImageResult::class.java)
    }
}
