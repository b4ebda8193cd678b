/*
 * Maps eye beauty key strings to constants. The key stays private and is read through getKeyName.
 */
package com.fendezo.common.beauty.domain

enum class EyeBeautyType(private val keyName: String) {
    WHITEN("eyewhiten"),
    DETAIL("eyedetails");

    companion object {

        /**
         * Returns null when no key matches.
         */
        fun findByKeyName(keyName: String): EyeBeautyType? {
            return EyeBeautyType.values().firstOrNull { it.keyName == keyName }
        }
    }

    fun getKeyName(): String = keyName
}
