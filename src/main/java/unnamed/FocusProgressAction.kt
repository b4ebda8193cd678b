/*
 * Wraps a focus progress change as an action that passes the focus's track id, item type and value
 * to a controller.
 */
package unnamed

sealed interface FocusProgressAction {
    fun apply(controller: FocusController)

    /** Runs the action on the controller (the same as apply). */
    fun execute(controller: FocusController) = apply(controller)

    data class SetProgress(val focus: EPFaceAngleFocus, val value: Float) : FocusProgressAction {
        override fun apply(controller: FocusController) {
            controller.setProgress(focus.getTrackId(), focus.getItem().type, value)
        }
    }
}
