package unnamed

/**
 * Process-wide flags about the camera's launch: whether the camera has started since the launcher
 * activity was created, and whether a camera activity is alive.
 */
object LaunchFlags {
    @JvmStatic
    @Volatile
    var isCameraStarted = false

    @JvmStatic
    @Volatile
    var isCameraAlive = false
}
