package com.linecorp.sodacam.android.infra.serverapi.purchase

import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class ServerError {
    @JvmField
    var code: Int = 0

    @JvmField
    var message: String? = null

    @JvmField
    var reason: String? = null

    @JvmField
    var path: String? = null

    @JvmField
    var timestamp: Long = 0

    /**
     * ServerError does not override equals, so this is an identity check: only EMPTY itself
     * matches, not a new instance with the same zero values.
     */
    fun isDefault(): Boolean {
        return this == EMPTY
    }

    companion object {
        //region Static Members
        @JvmField
        val EMPTY = ServerError()
        //endregion
    }

    /** The message to show: the server's message, else its reason, else empty. */
    val errorMessage: String
        get() = message ?: reason ?: ""
}
