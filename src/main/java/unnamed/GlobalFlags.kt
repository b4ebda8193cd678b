package unnamed

/**
 * App-wide flags that one screen sets for another to read.
 */
object GlobalFlags {
    /** Set when a launch splash ad is presented over the camera. */
    @JvmStatic
    var isForceUpdateNeeded: Boolean = false
}
