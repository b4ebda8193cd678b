package unnamed

/** The SCP layout data loader over the SCP client (SettingsHolder's ioContainer reads through it). */
class RemoteDataLoader(private val apiClient: ScpApiClient) : ScpLayoutRemoteDataLoader()
