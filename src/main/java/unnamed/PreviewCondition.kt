package unnamed

/** Asked by the camera session before it starts the preview; false holds the preview back. */
interface PreviewCondition {
    fun canStartPreview(): Boolean
}
