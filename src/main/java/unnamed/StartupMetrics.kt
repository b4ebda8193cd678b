package unnamed

/** Start-up timings: the elapsed time (ms since start) at which the camera drew its first frame; 0 until then. */
object StartupMetrics {
    @JvmStatic
    var firstRenderTime: Int = 0
}
