package unnamed

/**
 * A change of the chosen style: styleItem gives the style sticker model to apply.
 */
class StyleItemEvent(private val styleItem: StyleStickerModel) {

    fun styleItem(): StyleStickerModel = styleItem
}
