/*
 * Maps lip makeup key strings to constants. Each constant carries a flag saying whether it appears
 * in the category list.
 */
package com.fendezo.common.beauty.domain

enum class LipMakeupType(
    private val showInCategoryList: Boolean,
    private val keyName: String
) {
    LIP_STYLE(false, "lip_style"),
    LIP_COLOR(true, "lip_color"),
    LIP_TEXTURE(false, "lip_texture");

    companion object {

        /**
         * A null key matches no constant and yields null.
         */
        fun findByKeyName(keyName: String?): LipMakeupType? {
            return LipMakeupType.entries.find { it.keyName == keyName }
        }

        /**
         * Checks the same three constants that findByKeyName searches, so it is true exactly when
         * that lookup is non-null.
         */
        fun hasKeyName(keyName: String?): Boolean {
            return listOf(LIP_STYLE, LIP_COLOR, LIP_TEXTURE).any { it.getKeyName() == keyName }
        }
    }

    fun getKeyName(): String = keyName

    fun getShowInCategoryList(): Boolean = showInCategoryList
}
