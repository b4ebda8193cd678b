/*
 * Generic response wrapper: an optional payload plus a message whose exact text decides success.
 */
package com.fendezo.common.san.data.remote.api.model

import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class SanResultContainer<T> {
    var data: T? = null
    var message: String = ""

    val isSuccess: Boolean
        get() = message == "success"
}
