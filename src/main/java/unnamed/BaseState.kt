package unnamed

/**
 * Base of the step states of UiState3.
 */
abstract class BaseState
