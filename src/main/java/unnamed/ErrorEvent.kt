package unnamed

/**
 * An error sent from a feature view model to its fragment over a one-shot channel, which shows it.
 */
sealed interface ErrorEvent {
    data class Failure(val error: ErrorInfo) : ErrorEvent
}
