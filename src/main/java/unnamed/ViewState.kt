package unnamed

/**
 * Base of the screens' view states (UiState's Idle and Loading).
 */
abstract class ViewState
