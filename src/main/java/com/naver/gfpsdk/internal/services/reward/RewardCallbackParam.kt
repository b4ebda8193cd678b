/*
 * Holds the inputs of one reward callback and derives a hashed token from the request id and the
 * creation time.
 */
package com.naver.gfpsdk.internal.services.reward

import java.security.MessageDigest

data class RewardCallbackParam(
    val requestUrl: String,
    val requestId: String,
    val adProviderName: String?,
    val adProviderPlaceId: String?,
    val campaignId: String?,
    val creativeId: String?,
    val adUnitId: String?,
    val callTimeoutMillis: Long?
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode and the copy arguments; copy()
     * initializes it again by reading the clock, so copyWithSameValue may hold a later
     * requestTime.
     */
    val requestTime = System.currentTimeMillis()
    private val md = MessageDigest.getInstance("SHA-256")

    fun copyWithSameValue(): RewardCallbackParam {
        return copy()
    }

    /**
     * Hashes requestId followed by requestTime in decimal with SHA-256 and returns 64 lowercase
     * hex digits; for requestId "r1" and requestTime 42 the hashed text is "r142".
     */
    fun getSdkToken(): String {
        val idAndTime = requestId + requestTime
        return md.digest(idAndTime.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
