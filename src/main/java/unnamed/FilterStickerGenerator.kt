package unnamed

/**
 * Makes the filter stickers of the image editor (EditPhotoFragment passes its editor defaults).
 * No caller calls a member yet.
 */
interface FilterStickerGenerator
