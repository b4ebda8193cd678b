package unnamed

/**
 * A JS bridge that tells its page when the app goes to the background (pause) and comes back
 * (resume).
 */
interface BridgeLifecycleListener {
    fun onHostPause()

    fun onHostResume()
}
