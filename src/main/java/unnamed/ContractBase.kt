package unnamed

/**
 * A screen that runs an edit session: the session's id ties the logs of the screens it hosts
 * (such as the edit confirm screen) to that session.
 */
interface ContractBase {
    fun getSessionId(): String
}
