package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

enum class HdSkinSupportMode(val nclick: String) {
    /**
     * HDSKIN_UNKNOWN: 지원 여부를 모릅니다.
     */
    HDSKIN_UNKNOWN("unknown"),

    /**
     * HDSKIN_SUPPORTED: Hd Skin 을 지원 합니다.
     */
    HDSKIN_SUPPORTED("on"),

    /**
     * HDSKIN_NOT_SUPPORTED: Hd Skin 을 지원 하지 않습니다.
     */
    HDSKIN_NOT_SUPPORTED("off");

    fun isNotSupported(): Boolean {
        return this == HDSKIN_NOT_SUPPORTED
    }

    fun isSupported(): Boolean {
        return this == HDSKIN_SUPPORTED
    }

    fun isUnknown(): Boolean {
        return this == HDSKIN_UNKNOWN
    }

    /**
     * Reordering the constants changes which mode a given ordinal maps to.
     */
    companion object {
        @JvmStatic
        fun byOrdinal(o: Int): HdSkinSupportMode {
            // Out-of-range input falls back to unknown, e.g. byOrdinal(3) or byOrdinal(-1).
            return if (o >= 0 && o < values().size) {
                values()[o]
            } else {
                HDSKIN_UNKNOWN
            }
        }
    }
}
