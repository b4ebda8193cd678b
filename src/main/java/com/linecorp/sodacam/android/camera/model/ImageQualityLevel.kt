/*
 * Defines three capture quality levels, each with an id, a callback flag, a quality value and a
 * label; find maps an id back and returns MIDDLE for any id other than 1, 2 or 3.
 */
package com.linecorp.sodacam.android.camera.model

enum class ImageQualityLevel (
        @JvmField var id: Int,
        @JvmField var useTakeCallback: Boolean,
        var quality: Int,
        @JvmField var nClick: String
) {

    HIGH(1, true, 100, "High"),
    MIDDLE(2, true, 80, "Standard"),
    LOW(3, false, 0, "Normal");

    companion object {
        @JvmStatic
        fun find(id: Int): ImageQualityLevel {
            for (level in ImageQualityLevel.values()) {
                if (level.id == id) {
                    return level
                }
            }
            return MIDDLE
        }
    }
}
