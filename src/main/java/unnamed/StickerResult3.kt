package unnamed

/**
 * The outcome of rendering an image with stickers (ImageSticker.renderScript/renderScripts): the
 * rendered file's path, its data URI (empty when not encoded) and the script's result JSON text, if
 * the script gave one.
 */
data class StickerResult3(
    val resultPath: String,
    val base64Image: String,
    val resultJson: String? = null
)
