package unnamed

/**
 * Makes the style entries that no server item stands behind.
 */
object StyleManager {
    /**
     * The "Original" entry: a model without a style item.
     */
    @JvmStatic
    fun createOriginal(): StyleStickerModel = StyleStickerModel()
}
