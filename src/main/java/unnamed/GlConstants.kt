package unnamed

/** Texture coordinate sets shared by the GL passes (x, y pairs for a triangle-strip quad). */
object GlConstants {
    /** The usual coordinates with y flipped: a bitmap uploaded top row first draws upright. */
    @JvmField
    val FLIP_TEXTURE_COORDS = floatArrayOf(
        0.0f, 1.0f,
        1.0f, 1.0f,
        0.0f, 0.0f,
        1.0f, 0.0f
    )
}
