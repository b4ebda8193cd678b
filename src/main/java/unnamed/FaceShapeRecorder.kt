package unnamed

/**
 * Records that a face shape has been used, by its key: its new mark (the TagStore flag that the
 * face-shape list reads) is cleared.
 */
object FaceShapeRecorder {
    @JvmStatic
    fun record(faceShapeKey: String) {
        TagStore.resetFlag(faceShapeKey)
    }
}
