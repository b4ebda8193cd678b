/*
 * Maps retouch beauty key strings to constants by exact, case-sensitive match.
 */
package com.fendezo.common.beauty.domain

enum class RetouchBeautyType(private val keyName: String) {
    SMOOTH("smooth"),
    SMOOTHER("smoother"),
    TEETH("teeth"),
    GLOW("glow"),
    CONCEAL("conceal"),
    /**
     * The key is "details", so "detail" does not match this constant.
     */
    DETAIL("details"),
    VIBRANCE("vibrance"),
    CLEANSE("cleanse"),
    ANTI_GLARE("antiglare"),
    FIX_SHADOW("fixshadow"),
    COOL_DOWN("cooldown"),
    FIX_TONE("fixtone"),
    STRUCTURE("structure");

    companion object {

        /**
         * Returns null for unknown keys, unlike BeautyMakeupType, which falls back to NONE.
         */
        fun findByKeyName(keyName: String): RetouchBeautyType? {
            return RetouchBeautyType.values().firstOrNull { it.keyName == keyName }
        }
    }

    fun getKeyName(): String = keyName
}
