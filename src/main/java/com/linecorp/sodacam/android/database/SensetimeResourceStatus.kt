/*
 * Maps stored integer codes to resource states and back, and uses INITIAL for any code it does not
 * recognise.
 */
package com.linecorp.sodacam.android.database

enum class SensetimeResourceStatus(val value: Int) {
    INITIAL(0),
    READY(1),
    UPDATING(2),
    DOWNLOADING(3);

    companion object {
        /**
         * For example, 7 matches no entry and yields INITIAL.
         */
        fun fromValue(value: Int): SensetimeResourceStatus =
            values().find { it.value == value } ?: INITIAL
    }

    fun isReady(): Boolean {
        return this == READY
    }

    fun isUpdating(): Boolean {
        return this == UPDATING
    }
}
