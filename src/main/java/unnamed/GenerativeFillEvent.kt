package unnamed

/**
 * What the generative-fill view model tells its screen: a request started, the ratio was reset,
 * the run finished, and its success or error.
 */
sealed interface GenerativeFillEvent {
    data object Loading : GenerativeFillEvent

    data object Reset : GenerativeFillEvent

    data object Finished : GenerativeFillEvent

    data class Success(val result: GenerativeFillResult) : GenerativeFillEvent

    data class Error(val error: ErrorInfo) : GenerativeFillEvent
}
