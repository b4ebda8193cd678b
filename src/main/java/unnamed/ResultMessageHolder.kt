package unnamed

/**
 * A server result that carries a message for the user (ScpResultContainer.resultMessage reads it).
 */
interface ResultMessageHolder {
    fun resultMessage(): String?
}
