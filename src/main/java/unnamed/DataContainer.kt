package unnamed

/**
 * SettingsHolder's data container: it only stores the data repository and the event listener, like
 * RepositoryEventBinder for the text side.
 */
class DataContainer(
    private val repository: ScpRepository,
    private val eventListener: DownloadEventListener
)
