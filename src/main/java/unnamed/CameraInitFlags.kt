package unnamed

/** How the camera starts. */
object CameraInitFlags {

    /**
     * The camera opens only once the camera permission is granted (the permission flow of the
     * camera screen asks for it first).
     */
    @JvmStatic
    var requirePermission: Boolean = true
}
