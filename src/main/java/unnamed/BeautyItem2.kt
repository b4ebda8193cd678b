/*
 * Models the items of a beauty menu as a closed set of kinds: a slider with default and max
 * values, a one-touch item, an on/off blemish item and the empty None item. Each wraps a Beauty,
 * and the shared flags below come from that Beauty or from which kind the item is.
 */
package unnamed

import androidx.annotation.DrawableRes
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.model.EPRetouchAutoItemDiff
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.RenderType

sealed interface BeautyItem2 {
    val beauty: Beauty
    val imageRes: Int
    val text: String

    val keyName: String
        get() = beauty.keyName
    /**
     * True only for the OneTouch class, matched by type, so two items with the same Beauty can
     * differ here.
     */
    val isOneTouch: Boolean
        get() = this is OneTouch
    val isTouchMode: Boolean
        get() = isOneTouch
    val isAdjustable: Boolean
        get() = isSlideable || isClarity
    val isClarity: Boolean
        get() = beauty.renderType == RenderType.CLARITY
    val isSlideable: Boolean
        get() = false
    /**
     * None is a singleton object, so this holds only for None itself, and a data-class item never
     * equals it.
     */
    val isNone: Boolean
        get() = this == None
    val isVip: Boolean
        get() = beauty.isVipOnly

    companion object {
        fun isBlemish(beauty: Beauty): Boolean {
            return beauty.renderType == RenderType.BLEMISH
        }

        fun isOneTouchBeauty(beauty: Beauty): Boolean {
            // Matches by key name alone, unlike isBlemish, which checks the render type.
            return beauty.keyName == "onetouch"
        }

        val diff = EPRetouchAutoItemDiff()
    }

    // Slider
    data class Slide(
        override val beauty: Beauty,
        @DrawableRes override val imageRes: Int,
        override val text: String,
        val default: Float,
        val max: Float,
        val isFullDuplex: Boolean,//양방향(예. 1~5 양쪽 증감)인가.
    ) : BeautyItem2

    // Onetouch
    data class OneTouch(
        override val beauty: Beauty,
        @DrawableRes override val imageRes: Int,
        override val text: String,
    ) : BeautyItem2 {
        companion object {
            /**
             * Keyed by Beauty key names, so looking up a key not listed here gives null.
             */
            val thresholds : Map<String, Float> = mapOf(
                "blemish"   to 0.00f,
                "balance"   to 0.30f,
                "wrinkle"   to 0.30f,
                "clarity"   to 0.20f,
                "eyebag"    to 0.30f,
                "teeth"     to 0.20f,
            )
        }
    }

    data class Blemish(
        override val beauty: Beauty,
        @DrawableRes override val imageRes: Int,
        override val text: String,
        val default: Boolean = false,
    ) : BeautyItem2

    object None : BeautyItem2 {
        override val beauty: Beauty = Beauty.NONE
        override val imageRes: Int = 0
        override val text: String = ""
    }
}
