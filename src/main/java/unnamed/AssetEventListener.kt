package unnamed

/**
 * What the SCP asset client asks of its host: whether the network is up, the licence key sent with
 * the overview request, and where a container id returned by the server goes.
 */
interface AssetEventListener {
    fun isNetworkAvailable(): Boolean

    fun getLicenseKey(): String

    fun updateContainerId(containerId: String)
}
