/*
 * Defines view states as a sealed hierarchy with singleton Idle and Loading cases, so each case is
 * a single shared instance.
 */
package unnamed

sealed class UiState : ViewState() {
    object Idle : UiState()

    object Loading : UiState()
}
