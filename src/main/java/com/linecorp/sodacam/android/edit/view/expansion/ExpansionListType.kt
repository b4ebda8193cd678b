/*
 * Lists the background-expansion choices offered in the edit view and maps each one to its data.
 * That data is a category (ExpansionType), a numeric ratio, an nClick word, and a drawable and
 * string resource. All the mappings except expansionType are exhaustive `when` expressions, so a
 * new constant needs a branch in each of them.
 */
package com.linecorp.sodacam.android.edit.view.expansion

import com.fendezo.soda.android.R

enum class ExpansionListType {

    SLIDE_RATIO,
    FREE,
    TYPE_1_1,
    TYPE_4_5,
    TYPE_9_16,
    TYPE_3_4,
    TYPE_16_9,

    TYPE_1_2,
    TYPE_2_3,
    TYPE_9_20,
    TYPE_3_2,
    TYPE_4_3,
    TYPE_5_4;

    companion object {}

    /**
     * SLIDE_RATIO maps to RATIO and FREE maps to FREE. The else branch sends every other constant,
     * including any new one, to FIXED_RATIO.
     */
    val expansionType: ExpansionType get() = when(this) {
        SLIDE_RATIO -> ExpansionType.RATIO
        FREE -> ExpansionType.FREE
        else -> ExpansionType.FIXED_RATIO
    }

    /**
     * The key is the constant's name, so renaming a constant changes its key.
     */
    val key: String get() = name

    /**
     * Each value is the name's first figure divided by its second, e.g. TYPE_16_9 gives 16/9 ≈
     * 1.7777778 and TYPE_9_20 gives 9/20 = 0.45. SLIDE_RATIO and FREE have no fixed ratio and
     * return -1f.
     */
    val fixedRatio: Float get() = when(this) {
        SLIDE_RATIO -> -1f
        FREE -> -1f
        TYPE_1_1 -> 1f
        TYPE_4_5 -> 0.8f  // 4:5
        TYPE_9_16 -> 0.5625f
        TYPE_3_4 -> 0.75f
        TYPE_16_9 -> 1.7777778f
        TYPE_1_2 -> 0.5f
        TYPE_2_3 -> 0.66666667f
        TYPE_9_20 -> 0.45f
        TYPE_3_2 -> 1.5f
        TYPE_4_3 -> 1.33333333f
        TYPE_5_4 -> 1.25f
    }

    /**
     * Each constant gets its own lowercase word that spells out its ratio figures.
     */
    val nClick: String get() = when(this) {
        SLIDE_RATIO -> "original"
        FREE -> "free"
        TYPE_1_1 -> "oneone"
        TYPE_4_5 -> "fourfive"
        TYPE_9_16 -> "ninesixteen"
        TYPE_3_4 -> "threefour"
        TYPE_16_9 -> "sixteennine"
        TYPE_1_2 -> "onetwo"
        TYPE_2_3 -> "twothree"
        TYPE_9_20 -> "ninetwenty"
        TYPE_3_2 -> "threetwo"
        TYPE_4_3 -> "fourthree"
        TYPE_5_4 -> "fivefour"
    }

    /**
     * Each constant has its own drawable here; txtResId below pairs it with a matching label
     * string.
     */
    fun imgResId(): Int = when(this) {
        SLIDE_RATIO -> R.drawable.bgextension_original
        FREE -> R.drawable.bgextension_free
        TYPE_1_1 -> R.drawable.bgextension_11
        TYPE_4_5 -> R.drawable.bgextension_45
        TYPE_9_16 -> R.drawable.bgextension_916
        TYPE_3_4 -> R.drawable.bgextension_34
        TYPE_16_9 -> R.drawable.bgextension_169
        TYPE_1_2 -> R.drawable.bgextension_12
        TYPE_2_3 -> R.drawable.bgextension_23
        TYPE_9_20 -> R.drawable.bgextension_920
        TYPE_3_2 -> R.drawable.bgextension_32
        TYPE_4_3 -> R.drawable.bgextension_43
        TYPE_5_4 -> R.drawable.bgextension_54
    }

    fun txtResId(): Int = when(this) {
        SLIDE_RATIO -> R.string.edit_bgextension_original
        FREE -> R.string.edit_bgextension_free
        TYPE_1_1 -> R.string.edit_bgextension_square
        TYPE_4_5 -> R.string.edit_bgextension_fourfive
        TYPE_9_16 -> R.string.edit_bgextension_ninesixteen
        TYPE_3_4 -> R.string.edit_bgextension_threefour
        TYPE_16_9 -> R.string.edit_bgextension_sixteennine
        TYPE_1_2 -> R.string.edit_bgextension_onetwo
        TYPE_2_3 -> R.string.edit_bgextension_twothree
        TYPE_9_20 -> R.string.edit_bgextension_ninetwenty
        TYPE_3_2 -> R.string.edit_bgextension_threetwo
        TYPE_4_3 -> R.string.edit_bgextension_fourthree
        TYPE_5_4 -> R.string.edit_bgextension_fivefour
    }
}
