package com.fendezo.common.san.data.remote.api.model

import unnamed.uo6

@uo6(generateAdapter = true)
class SanResultContainer<T> {
    var data: T? = null
    var message: String = ""

    /**
     * This is true only for an exact, case-sensitive "success". The default "" counts as failure.
     */
    val isSuccess: Boolean
        get() = message == "success"
}
