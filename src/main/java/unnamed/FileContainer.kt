package unnamed

/** The SCP file side, over the SCP client (SettingsHolder's fileContainer). */
class FileContainer(
    private val apiClient: ScpApiClient,
)
