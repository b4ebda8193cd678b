package unnamed

/** How preparing or running the DSLR effect ended, as the DSLR screen shows it. */
sealed interface DslrPrepareResult {
    data object Ready : DslrPrepareResult

    data class Failed(val error: ErrorInfo) : DslrPrepareResult
}
