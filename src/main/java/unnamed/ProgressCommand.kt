/*
 * A command that acts on a FaceRotationController. SetProgress passes the focus's track ID, its
 * item's type, and the value to setFaceRotation.
 */
package unnamed

import unnamed.EPFaceAngleFocus as FocusKey

sealed interface ProgressCommand {
    fun execute(controller: FaceRotationController)

    data class SetProgress(
        val focus: FocusKey, val value: Float
    ) : ProgressCommand {
        override fun execute(controller: FaceRotationController) {
            controller.setFaceRotation(
                focus.getTrackId(), focus.getItem().type, value
            )
        }
    }
}
