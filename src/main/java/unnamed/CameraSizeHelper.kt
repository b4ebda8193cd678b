package unnamed

/** Builds the rotation of a camera or video input for the engine's face detection. */
object CameraSizeHelper {

    /**
     * rotation is the display rotation (0..3, as Display.getRotation gives it), cameraOrientation
     * the input's own orientation in degrees; the same rotation OrientationUtils.computeRotation
     * gives.
     */
    @JvmStatic
    fun create(rotation: Int, mirrored: Boolean, cameraOrientation: Int): OrientationUtils.RotationInfo =
        OrientationUtils.computeRotation(rotation, mirrored, cameraOrientation)
}
