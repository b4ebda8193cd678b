package unnamed

/**
 * Told which iPhone-mode filter row was tapped in the camera's top iPhone list.
 */
interface OnModelClickListener {
    fun onClick(stickerModel: StickerAssetState)
}
