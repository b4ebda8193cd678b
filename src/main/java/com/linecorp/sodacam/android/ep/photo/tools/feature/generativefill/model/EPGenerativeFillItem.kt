/*
 * Lists the generative fill canvas options, pairing each with a key string, an ExpansionMode, and
 * drawable and string resource ids for its button. The companion's list leaves out None so that
 * only real choices are offered, and Diff provides one shared comparer for these items.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.model

import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.screen.expansion.ExpansionMode

enum class EPGenerativeFillItem(
    val keyName: String = "",
    val mode: ExpansionMode = ExpansionMode.Default,
    val image: Int = 0,
    val text: Int = 0
) {
    /**
     * None keeps every default: an empty key, ExpansionMode.Default and zero resource ids. isNone
     * is true only for this entry.
     */
    None(),
    Original("original", ExpansionMode.ScaleMode, R.drawable.bgextension_original, R.string.edit_bgextension_original),
    Free("free", ExpansionMode.ExtendMode, R.drawable.bgextension_free, R.string.edit_bgextension_free),
    /**
     * Each RatioMode value equals the first number in the entry name divided by the second, so
     * Fixed_4_5 gives 4 / 5 = 0.8 and Fixed_16_9 gives 16 / 9 ≈ 1.7777778.
     */
    Fixed_1_1("oneone", ExpansionMode.RatioMode(1.0f), R.drawable.bgextension_11, R.string.edit_bgextension_square),
    Fixed_4_5("fourfive", ExpansionMode.RatioMode(0.8f), R.drawable.bgextension_45, R.string.edit_bgextension_fourfive),
    Fixed_9_16("ninesixteen", ExpansionMode.RatioMode(0.5625f), R.drawable.bgextension_916, R.string.edit_bgextension_ninesixteen),
    Fixed_3_4("threefour", ExpansionMode.RatioMode(0.75f), R.drawable.bgextension_34, R.string.edit_bgextension_threefour),
    Fixed_16_9("sixteennine", ExpansionMode.RatioMode(1.7777778f), R.drawable.bgextension_169, R.string.edit_bgextension_sixteennine),
    Fixed_1_2("onetwo", ExpansionMode.RatioMode(0.5f), R.drawable.bgextension_12, R.string.edit_bgextension_onetwo),
    Fixed_2_3("twothree", ExpansionMode.RatioMode(0.6666667f), R.drawable.bgextension_23, R.string.edit_bgextension_twothree),
    Fixed_9_20("ninetwenty", ExpansionMode.RatioMode(0.45f), R.drawable.bgextension_920, R.string.edit_bgextension_ninetwenty),
    Fixed_3_2("threetwo", ExpansionMode.RatioMode(1.5f), R.drawable.bgextension_32, R.string.edit_bgextension_threetwo),
    Fixed_4_3("fourthree", ExpansionMode.RatioMode(1.3333334f), R.drawable.bgextension_43, R.string.edit_bgextension_fourthree),
    Fixed_5_4("fivefour", ExpansionMode.RatioMode(1.25f), R.drawable.bgextension_54, R.string.edit_bgextension_fivefour);

    val isNone: Boolean
        get() = this == None

    companion object {
        /**
         * Built once when the enum loads and kept in declaration order, so Original comes first
         * and Fixed_5_4 comes last.
         */
        val list: List<EPGenerativeFillItem> = entries.filter { it != None }
        val Diff = EPGenerativeFillItemDiff()

        /**
         * Returns the same precomputed list instance on every call.
         */
        fun allItems(): List<EPGenerativeFillItem> = list
    }
}
