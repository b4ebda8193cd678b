/*
 * Holds three optional splash settings, each null by default, and offers one shared all-null
 * instance through empty.
 */
package com.linecorp.sodacam.android.toneup.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class SplashConfiguration(
    @JsonFieldOption(name = "id")
    val id: Int? = null,

    @JsonFieldOption(name = "noticeTimeout")
    val noticeTimeout: Float? = null,

    @JsonFieldOption(name = "waitingTime")
    val waitingTime: Float? = null
) {
    /**
     * True only when id, noticeTimeout and waitingTime are all null, since data class equality
     * compares every property with EMPTY.
     */
    val isEmpty: Boolean
        get() {
            return this == EMPTY
        }

    companion object {
        private val EMPTY = SplashConfiguration()

        val empty: SplashConfiguration
            get() = EMPTY
    }
}
