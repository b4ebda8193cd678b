package unnamed

/**
 * Sends the user's settings to the server.
 */
class BaseSyncTask private constructor() {
    /**
     * Asks for a sync of the changed settings. The sync itself (the user API client) is not part
     * of the build yet.
     */
    fun requestSync() {
    }

    companion object {
        private val instance = BaseSyncTask()

        @JvmStatic
        fun getInstance(): BaseSyncTask = instance
    }
}
