package unnamed

/**
 * Process-wide flags set by the ad flow.
 */
object FeatureFlags2 {
    /**
     * Set once the launch splash ad has been presented in this process.
     */
    @JvmField
    var splashAdPresented: Boolean = false
}
