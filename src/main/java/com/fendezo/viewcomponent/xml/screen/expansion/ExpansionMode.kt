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
}
