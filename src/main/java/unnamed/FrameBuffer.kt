package unnamed

/**
 * One offscreen frame buffer with its texture (the GAN skin passes draw into them); the size is
 * the one resize set last, and textureId is the buffer's texture.
 */
class FrameBuffer : GroupFrameBuffer() {
    val width: Int
        get() = width()

    val height: Int
        get() = height()
}
