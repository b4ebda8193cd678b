/*
 * Maps a stored key string to ON or OFF, ignoring case, and falls back to ON for null or unknown
 * keys.
 */
package com.linecorp.sodacam.android.toneup.model

enum class BodyMesh(val keyName: String) {
    ON("ON"),
    OFF("OFF");

    companion object {
        val default get() = BodyMesh.ON
        fun fromKeyName(key: String?): BodyMesh {
            return entries.find { it.keyName.equals(key, ignoreCase = true) } ?: default
        }
    }
}
