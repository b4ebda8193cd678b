/*
 * Download kind of an item, stored in the database as an integer.
 */
package com.linecorp.kale.android.camera.shooting.sticker

enum class DownloadType(val value: Int) {
    NONE(-1),
    AUTO(0),
    MANUAL(1),
    RESOURCE(2),
    LENS_MADE(3);

    val isNone: Boolean
        get() = NONE == this

    /**
     * True for every value except RESOURCE, NONE included.
     */
    val isRemote: Boolean
        get() = !isLocal

    val isLocal: Boolean
        get() = this == RESOURCE

    val isManual: Boolean
        get() = MANUAL == this

    val isLensMade: Boolean
        get() = this == LENS_MADE

    companion object {
        @JvmStatic
        fun fromDbValue(value: Int): DownloadType {
            // Unknown database values fall back to NONE, so 7 gives NONE.
            return values().firstOrNull { it.value == value } ?: NONE
        }
    }
}
