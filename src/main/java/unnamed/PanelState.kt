/*
 * Six fixed panel states; the sealed parent lets a when cover all of them.
 */
package unnamed

sealed class PanelState {
    object Idle : PanelState()
    object Loading : PanelState()
    object Ready : PanelState()
    object Failed : PanelState()
    object Empty : PanelState()
    object Done : PanelState()
}
