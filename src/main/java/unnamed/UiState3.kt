/*
 * Nine singleton states under BaseState. Because each one is an object, it compares by identity.
 */
package unnamed

sealed class UiState3 : BaseState() {
    object First : UiState3()
    object Second : UiState3()
    object Third : UiState3()
    object Fourth : UiState3()
    object SerialKinds : UiState3()
    object Sixth : UiState3()
    object Seventh : UiState3()
    object Eighth : UiState3()
    object Ninth : UiState3()
}
