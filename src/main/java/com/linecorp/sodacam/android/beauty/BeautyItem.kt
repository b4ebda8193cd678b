/*
 * Pairs a beauty type with a mutable strength value and passes through the type's icons and
 * preference key, with identity set by the type alone.
 */
package com.linecorp.sodacam.android.beauty

open class BeautyItem<out T : BeautyType>(
    val beautyType: T,
    var power: Float
) {
    /**
     * Equal only when both have the same runtime class and the same beautyType instance by
     * reference; power is ignored, which matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        if (beautyType === (other as? BeautyItem<*>)?.beautyType) {
            return true
        }
        return false
    }

    fun getIconDefaultResId(): Int = beautyType.iconDefaultResId
    fun getIconSelectedResId(): Int = beautyType.iconSelectedResId
    fun getPrefsKey(): String = beautyType.prefsKey
    fun getWhiteIconDefaultResId(): Int = beautyType.whiteThemeIconWhiteDefaultResId
    override fun hashCode(): Int {
        return beautyType.hashCode()
    }
}
