package unnamed

/**
 * Sends a line of diagnostic text (the store's purchase list, for example) to the remote log, the
 * NELO reporter that the purchase failures go to.
 */
object RemoteLogger {
    @JvmStatic
    fun log(message: String) {
        NeloStorage.report(null, "REMOTE_LOG", message)
    }
}
