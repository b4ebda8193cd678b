/*
 * Maps camera position scheme value "0" to front and "1" to back; fromId needs an exact match,
 * otherwise null.
 */
package com.linecorp.sodacam.android.scheme

enum class SchemeCameraPosition(val id: String) {
    FRONT("0"),
    BACK("1");

    val isFront: Boolean
        get() = this == FRONT

    companion object {
        @JvmStatic
        fun fromId(id: String): SchemeCameraPosition? {
            return values().find { cameraPosition ->
                cameraPosition.id == id
            }
        }
    }
}
