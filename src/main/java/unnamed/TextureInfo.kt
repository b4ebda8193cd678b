package unnamed

/**
 * A GL texture handed to the glass (magnifier) texture view for drawing: its id and size in pixels.
 */
data class TextureInfo(val textureId: Int, val width: Int, val height: Int)
