/*
 * Generic response envelope holding a result of type T, a ServerError, and an etag that defaults
 * to empty.
 */
package com.linecorp.sodacam.android.infra.serverapi.purchase

import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class ResultContainer<T> : BaseModel() {
    @JsonFieldOption(name = "error")
    @JvmField
    var error: ServerError? = null

    @JsonFieldOption(name = "result")
    @JvmField
    var result: T? = null

    @JsonFieldOption(name = "etag")
    @JvmField
    var etag: String = ""

    fun getError(): ServerError? = error

    /**
     * An envelope with neither field set counts as a failure.
     */
    override fun isSuccess(): Boolean = error == null && result != null
}
