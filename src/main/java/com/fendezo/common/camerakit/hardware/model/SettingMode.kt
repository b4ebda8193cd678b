package com.fendezo.common.camerakit.hardware.model

/**
 * A device setting as the server sends it and the preferences store it, by id. NoSet means no value
 * came from the server; None means the setting is left to the device.
 */
enum class SettingMode(val id: String) {
    NoSet("NOSET"),
    None("NONE"),
    On("ON"),
    Off("OFF");

    companion object {
        /**
         * Unknown ids, the empty string and null give None, not NoSet.
         */
        @JvmStatic
        fun from(id: String?): SettingMode = findModeById(id)

        fun findModeById(id: String?): SettingMode = values().firstOrNull { it.id == id } ?: None
    }
}
