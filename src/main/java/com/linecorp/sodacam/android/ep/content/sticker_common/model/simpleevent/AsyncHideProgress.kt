/*
 * Models a HideProgress callback payload read from JSON through Moshi, with helpers that classify
 * its errorCode. parse never throws: null input, malformed JSON or a null result all give the
 * shared default, whose errorCode -1 matches none of the code checks.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonAdapter
import unnamed.MoshiProvider
import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class AsyncHideProgress(
    @ro6(name = "callback")
    val callback: String = "HideProgress",
    @ro6(name = "status")
    val status: String = "",
    @ro6(name = "errorCode")
    val errorCode: Int = -1,
    @ro6(name = "serverErrorCode")
    val serverErrorCode: String = ""
) {

    val isCode104: Boolean
        get() = errorCode == 104

    val isCode101: Boolean
        get() = errorCode == 101

    /** 101 is the network failure (AI flash and remove treat it so). */
    val isNetworkError: Boolean
        get() = isCode101

    /** 104 is the user's cancel (AI flash and remove show no error for it). */
    val isCanceled: Boolean
        get() = isCode104

    /**
     * Two codes count as success, so a payload with errorCode 10 is treated like one with 0.
     */
    val isSuccessCode: Boolean
        get() = errorCode == 0 || errorCode == 10

    companion object {

        private val ADAPTER: JsonAdapter<AsyncHideProgress> =
            MoshiProvider.moshi().adapter(AsyncHideProgress::class.java)

        private val DEFAULT: AsyncHideProgress = AsyncHideProgress()

        fun getDefault() = DEFAULT

        fun parse(json: String?): AsyncHideProgress {
            // A null string returns the default without reaching the adapter.
            json ?: return getDefault()
            return runCatching {
                ADAPTER.fromJson(json)
            }.getOrNull() ?: getDefault()
        }
    }
}
