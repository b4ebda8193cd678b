package com.linecorp.sodacam.android.toneup.model

enum class OnOff(
    val keyName: String
) {
    ON("ON"),
    OFF("OFF");

    val isOn: Boolean
        get() = this == ON

    companion object {
        /**
         * Case-insensitive match; an unmatched or missing name gives ON, or OFF when defaultOnOff is false.
         */
        fun findByKeyName(keyName: String?, defaultOnOff: Boolean = true): OnOff {
            val default = if (defaultOnOff) ON else OFF
            return values().firstOrNull { it.keyName.equals(keyName, ignoreCase = true) } ?: default
        }
    }
}
