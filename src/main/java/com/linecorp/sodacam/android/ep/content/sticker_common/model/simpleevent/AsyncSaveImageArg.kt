/*
 * Models a save-image request payload, parsed with its own Moshi instance that includes the
 * reflective Kotlin adapter factory. parse returns the shared default when parsing throws or
 * yields null, and that default's empty requestId makes isNone true.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory
import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class AsyncSaveImageArg(
    @ro6(name = "callback")
    val callback: String = "",
    @ro6(name = "requestId")
    val requestId: String = "",
    @ro6(name = "params")
    val params: AsyncSaveImageParams = AsyncSaveImageParams.empty
) {

    /**
     * A computed flag with no backing field, marked so Moshi does not treat it as a JSON key.
     */
    @ro6(ignore = true)
    val isNone: Boolean
        get() = requestId.isEmpty()

    companion object {

        private val DEFAULT: AsyncSaveImageArg = AsyncSaveImageArg()

        private val MOSHI: Moshi = Moshi.Builder().add(JsonAdapterFactory()).build()

        private val adapter: JsonAdapter<AsyncSaveImageArg> = MOSHI.adapter(AsyncSaveImageArg::class.java)

        fun getDefault() = DEFAULT

        // Unlike AsyncHideProgress.parse, this takes a non-null string, so callers must handle
        // null themselves.
        fun parse(arg: String): AsyncSaveImageArg {
            return runCatching {
                adapter.fromJson(arg)
            }.getOrNull() ?: getDefault()
        }
    }
}
