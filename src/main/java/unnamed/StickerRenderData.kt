/*
 * Holds three sticker flags, each false unless set, with value equality.
 */
package unnamed

data class StickerRenderData(
    val ableAnimation: Boolean = false,
    val touchActivated: Boolean = false,
    val isAvailableLensBeauty: Boolean = false,
)
