package unnamed

/** A request of the remove screen that its view model reports to the screen. */
sealed interface UiState2 {
    /** An AI remove was asked for; [error] tells why it could not start, null when it did. */
    data class RequestGenerativeAi(val error: ErrorInfo?) : UiState2
}
