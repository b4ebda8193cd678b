/*
 * Lists the sticker download modes, each with an int code. Lookups by name or by code fall back to
 * NONE when nothing matches.
 */
package com.fendezo.common.scp.model

enum class StickerDownloadType(val value: Int) {
    /** None  */
    NONE(-1),

    /** Auto Down  */
    AUTO(0),

    /** Manual Down  */
    MANUAL(1),

    /** Internal resource  */
    RESOURCE(2);

    val isAuto: Boolean get() = AUTO === this

    val isManual: Boolean get() = MANUAL === this

    val isLocal: Boolean get() = RESOURCE === this

    val isNone: Boolean get() = NONE === this

    companion object {
        @JvmStatic
        fun findByName(name: String?): StickerDownloadType {
            StickerDownloadType.values().forEach {
                if (it.name == name) {
                    return it
                }
            }
            return NONE
        }

        @JvmStatic
        fun fromDbValue(value: Int): StickerDownloadType {
            StickerDownloadType.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return NONE
        }
    }
}
