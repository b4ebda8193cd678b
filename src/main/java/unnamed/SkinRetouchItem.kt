package unnamed

import com.fendezo.common.beauty.domain.model.CategoryType

import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchItemDiff
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchKuruValue
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.RenderType
import com.linecorp.sodacam.android.SodaApplication

/**
 * Every flag below is derived from the concrete subtype. Adding a subtype means revisiting
 * isDefault and isAdjustable.
 */
interface SkinRetouchItem {
    val beauty: Beauty
    val imageRes: Int
    val textRes: Int
    val kuruValue: Int
    val keyName: String
        get() = beauty.keyName
    /** The beauty that names this item; two items with the same key are the same menu. */
    val key: Beauty
        get() = beauty
    val isOneTouch: Boolean
        get() = this is OneTouchItem
    val isOneTouchGroup: Boolean
        get() = this is OneTouchItem
    /**
     * One-touch items work face by face (the user picks a face), so their tooltip is the face
     * tooltip, shown on every selection.
     */
    val isFace: Boolean
        get() = isOneTouch
    val isBlemish: Boolean
        get() = this is Blemish
    /**
     * True only for brush (slide) items: any item that is not DefaultItem, OneTouchItem or Blemish.
     */
    val isDefault: Boolean
        get() = !isNone && !isOneTouch && !isBlemish
    val isAuto: Boolean
        get() = false
    /**
     * Blemish items count as adjustable. Only DefaultItem and OneTouchItem are excluded.
     */
    val isAdjustable: Boolean
        get() = (!isNone) && (!isOneTouch)
    val isNone: Boolean
        get() = this is DefaultItem
    val isVip: Boolean
        get() = beauty.isVipOnly
    /** The beauty's id, as the undo stack and list rows name an item. */
    val id: Int
        get() = beauty.id.toInt()
    /** Set by the view model when the item becomes (or stops being) the selected menu. */
    var isSelected: Boolean
    val normalImageResId: Int
        get() = imageRes
    /** The label: the item's string resource, else the beauty's display name or key. */
    val titleText: CharSequence
        get() = if (textRes != 0) SodaApplication.getContext().getText(textRes) else beauty.displayName ?: keyName
    /** The none entry is no real menu, so it is not available (e.g. for centre snapping). */
    val isAvailable: Boolean
        get() = !isNone

    /** Items painted with a brush (brush and blemish items) let the user pick a brush size. */
    fun hasBrushSize(): Boolean = this is BrushItem || this is Blemish

    /** The hint the screen shows when the menu is chosen: the menu's name. */
    val hintResId: Int
        get() = textRes

    /** The beauty's category (the screen's category tabs). */
    val category: CategoryType
        get() = beauty.category

    /** The option rows under the menu: a brush menu's slider or a blemish menu's brush sizes. */
    val options: List<SkinRetouchItem>
        get() = if (hasBrushSize()) listOf(this) else emptyList()

    /** Brush menus paint by touch, under the magnifier glass. */
    fun usesGlass(): Boolean = hasBrushSize()

    fun isTouchable(): Boolean = hasBrushSize()

    /** A menu with options to show. */
    fun isMenuValid(): Boolean = options.isNotEmpty()

    companion object {
        fun hasBlemishRender(beauty: Beauty): Boolean =
            beauty.renderType == RenderType.BLEMISH

        /**
         * Matches by keyName against the AUTO entry, not by render type.
         */
        /** A beauty drawn as blemish removal (hasBlemishRender). */
        fun isBlemish(beauty: Beauty): Boolean = hasBlemishRender(beauty)

        /** The one-touch retouch menu, keyed "onetouch". */
        fun isOneTouchMenu(beauty: Beauty): Boolean = beauty.keyName.equals("onetouch", ignoreCase = true)

        fun isAutoBeauty(beauty: Beauty): Boolean =
            beauty.keyName == EPSkinRetouchKuruValue.AUTO.keyName

        val diff = EPSkinRetouchItemDiff()
        val diffCallback get() = diff
    }

    /**
     * The single item for which isNone is true. It carries Beauty.NONE and no image or text
     * resource.
     */
    object DefaultItem : SkinRetouchItem {
        override val beauty: Beauty = Beauty.NONE
        override val imageRes: Int = 0
        override val textRes: Int = 0
        override val kuruValue: Int = -1
        override var isSelected = false
    }

    data class Blemish(
        override val beauty: Beauty,
        override val imageRes: Int,
        override val textRes: Int,
        override val kuruValue: Int
    ) : SkinRetouchItem {
        override var isSelected = false
    }

    data class BrushItem(
        override val beauty: Beauty,
        override val imageRes: Int,
        override val textRes: Int,
        override val kuruValue: Int,
        val default: Float
    ) : SkinRetouchItem {
        override var isSelected = false

        /** The brush strength the item starts from. */
        val defaultValue: Float
            get() = default
    }

    data class OneTouchItem(
        override val beauty: Beauty,
        override val imageRes: Int,
        override val textRes: Int,
        override val kuruValue: Int
    ) : SkinRetouchItem {
        override var isSelected = false

        companion object {
            private val DEFAULTS: Map<String, Float> = mapOf(
                "teeth" to 0.6f,
                "smooth" to 1.0f,
                "details" to 0.5f,
                "glow" to 1.0f,
                "conceal" to 0.6f,
                "cleanse" to 1.0f,
                "antiglare" to 1.0f,
                "fixshadow" to 0.5f,
                "cooldown" to 0.5f
            )
        }
    }
}
