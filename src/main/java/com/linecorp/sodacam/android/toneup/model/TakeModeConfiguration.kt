/*
 * Holds one take mode button's settings, filled from JSON, and tracks through CameraPrefs whether
 * its badge has been consumed, keyed by id. All properties are mutable and default to 0 or an
 * empty string. toString renders the instance as JSON.
 */
package com.linecorp.sodacam.android.toneup.model

import androidx.compose.runtime.internal.StabilityInferred
import unnamed.CameraPrefs
import unnamed.Json
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

/**
 * 촬영 모드 버튼과 배지 속성을 담는 JSON 포맷.
 */
@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
class TakeModeConfiguration(
    @JsonFieldOption(name = "id")
    var id: Int = 0,

    @JsonFieldOption(name = "version")
    var version: Int = 0,

    @JsonFieldOption(name = "newBadge")
    var newBadge: String = "",

    @JsonFieldOption(name = "buttonImage")
    var buttonImage: String = "",

    @JsonFieldOption(name = "textColor")
    var textColor: String = "",

    @JsonFieldOption(name = "fullTextColor")
    var fullTextColor: String = "",

    @JsonFieldOption(name = "buttonText")
    var buttonText: String = "",

    @JsonFieldOption(name = "modeName")
    var modeName: String = ""
) {
    /**
     * Configurations with the same id share one consumed flag.
     */
    val isShown: Boolean
        get() {
            return CameraPrefs.getInstance()
                .isTakeModeBadgeConsumed(id)
        }

    /**
     * Records the consumed flag for this id, so isShown returns true from then on for any
     * configuration with this id.
     */
    fun markShown() {
        CameraPrefs.getInstance().setTakeModeBadgeConsumed(id)
    }

    override fun toString(): String {
        return Json.moshi.adapter(TakeModeConfiguration::class.java).toJson(this)
    }

    companion object {
        /**
         * One shared instance; since its properties are var, a change made through default is seen
         * by every later caller.
         */
        private val DEFAULT = TakeModeConfiguration()

        val default: TakeModeConfiguration
            get() = DEFAULT
    }
}
