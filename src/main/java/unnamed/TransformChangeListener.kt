package unnamed

/**
 * Told when the preview's translation or scale changes (offsets in pixels, scale as a factor).
 */
fun interface TransformChangeListener {
    fun onTransformChanged(offsetX: Float, offsetY: Float, scale: Float)
}
