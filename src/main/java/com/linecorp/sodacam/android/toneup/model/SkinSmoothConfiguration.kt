/*
 * Holds optional min and max bounds read from JSON. minValue and maxValue fall back to 0.0 and 1.0
 * when a bound is null, and the companion provides a default instance with those bounds.
 */
package com.linecorp.sodacam.android.toneup.model

import com.squareup.moshi.JsonClass as JsonModel
import unnamed.JsonFieldOption

@JsonModel(generateAdapter = true)
data class SkinSmoothConfiguration(
    @JsonFieldOption(name = "id")
    val id: Int?,

    @JsonFieldOption(name = "version")
    val version: Int?,

    @JsonFieldOption(name = "min")
    val min: Float?,

    @JsonFieldOption(name = "max")
    val max: Float?,
) {
    /**
     * For example, a configuration read with max null reports maxValue 1.0.
     */
    val maxValue: Float
        get() = max ?: defaultMax

    val minValue: Float
        get() = min ?: defaultMin

    companion object {
        /**
         * defaultMin and defaultMax are getters that return constants, so using them above their
         * declaration still yields 0.0 and 1.0.
         */
        val DEFAULT = SkinSmoothConfiguration(
            id = 0,
            version = 0,
            min = defaultMin,
            max = defaultMax,
        )

        /**
         * Returns the DEFAULT instance, whereas the instance property of the same name returns a
         * Float.
         */
        val minValue: SkinSmoothConfiguration get() = DEFAULT

        private val defaultMax: Float
            get() = 1.00f

        private val defaultMin: Float
            get() = 0.00f
    }
}
