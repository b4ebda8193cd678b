package unnamed

/**
 * The title resource of an EPStickerCommonSlider: the text StickerInfoProvider builds for it, or
 * NULL when the slider has none.
 */
sealed class ResourceItem {
    object NULL : ResourceItem()

    data class Builder(val text: String) : ResourceItem()
}
