package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonClass

/**
 * The SAN server's status-check reply: its status ("OK" when it is up) and its clock, which the
 * unlock container compares with the device's before it trusts time-limited unlocks.
 */
@JsonClass(generateAdapter = false)
class SanStatusCheck(
    private val status: String = "",
    private val serverTime: Long = 0L
) {
    fun status(): String = status

    /** The server's time, epoch ms. */
    fun serverTime(): Long = serverTime
}
