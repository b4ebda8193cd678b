/*
 * Maps beauty makeup key strings to enum constants, with NONE as the fallback.
 */
package com.fendezo.common.beauty.domain

enum class BeautyMakeupType(val keyName: String) {
    NONE("unknown"),
    CLARITY("clarity"),
    EYE_BAG("eyebag"),
    WRINKLE("wrinkle"),
    PLIM("plim"),
    TEETH("teeth"),
    EYE_LIGHT("eyelight");

    companion object {

        /**
         * Keys that match no constant return NONE, never null.
         */
        fun findByKeyName(keyName: String): BeautyMakeupType {
            return BeautyMakeupType.values().firstOrNull { it.keyName == keyName } ?: NONE
        }
    }
}
