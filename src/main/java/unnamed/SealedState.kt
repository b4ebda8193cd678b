/*
 * Closed two-state type with singleton Idle and Active, so a when over it can be exhaustive.
 */
package unnamed

sealed class SealedState {
    object Idle : SealedState()
    object Active : SealedState()
}
