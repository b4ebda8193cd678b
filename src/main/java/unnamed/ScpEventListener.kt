package unnamed

/** What the content (SCP) API client asks of the app: whether the network is up before and after a call. */
interface ScpEventListener {
    fun isNetworkAvailable(): Boolean
}
