package com.fendezo.common.scp.api.model

import unnamed.ResultMessageHolder
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class ScpResultContainer<T> {
    var result: T? = null
    var error: ServerError? = null
    var etag: String = ""

    /** The id of the server container that answered, when the reply names one. */
    var containerId: String? = null

    /**
     * Null unless result implements ResultMessageHolder.
     */
    val resultMessage: String? get() = (result as? ResultMessageHolder)?.resultMessage()

    /**
     * Only the shared UNKNOWN instance counts, since ServerError does not override equals. A
     * parsed error is always a new instance and reads as failure.
     */
    val isSuccess: Boolean
        get() = error == null || error!!.isUnknown
}
