package com.fendezo.viewcomponent.xml.screen.expansion

/**
 * How ExpansionView lays the image in the background: Default for an item with no expansion,
 * ScaleMode keeps the image's own ratio, ExtendMode extends freely, RatioMode crops the
 * background to a fixed width/height ratio.
 */
sealed class ExpansionMode {

    object Default : ExpansionMode()

    object ScaleMode : ExpansionMode()

    object ExtendMode : ExpansionMode()

    data class RatioMode(val ratio: Float) : ExpansionMode()

    /** No expansion item is chosen. */
    val isNone: Boolean
        get() = this == Default

    /**
     * The image stays at its own size and place (ScaleMode, the original item): ExpansionView then
     * neither moves the image nor draws the crop outline.
     */
    fun isMove(): Boolean = this == ScaleMode

    /** The crop can be resized by its handles: free extension or a fixed ratio. */
    fun isResize(): Boolean = this == ExtendMode || this is RatioMode

    /** The free (custom) extension the user shapes by hand. */
    fun isCustom(): Boolean = this == ExtendMode

    /** A fixed-ratio extension. */
    fun isRatio(): Boolean = this is RatioMode

    /** Only the free extension offers a reset of the free frame. */
    fun isResetFreeVisible(): Boolean = this == ExtendMode
}
