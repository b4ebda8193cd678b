package unnamed

/**
 * The outcome of an AI flash sticker request, sent once on EPAiFlashViewModel's result channel:
 * Success when the compare preview is shown, Failure with the error that stopped the request.
 */
sealed interface AiFlashResult {
    data object Success : AiFlashResult

    data class Failure(val error: ErrorInfo) : AiFlashResult
}
