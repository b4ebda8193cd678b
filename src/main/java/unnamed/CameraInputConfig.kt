package unnamed

/** The rotation of a camera or video input (VideoRenderer.setVideoSize), for face detection. */
object CameraInputConfig {

    /** As OrientationUtils.computeRotation: display rotation 0..3, mirroring, input orientation. */
    @JvmStatic
    fun of(rotation: Int, mirrored: Boolean, cameraOrientation: Int): OrientationUtils.RotationInfo =
        OrientationUtils.computeRotation(rotation, mirrored, cameraOrientation)
}
