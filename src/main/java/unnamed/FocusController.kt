package unnamed

import com.fendezo.baobab.editor.image.beauty.FaceAngleBeautyType

/**
 * Takes a face angle value for one face: FaceRotationController turns it into the face's pitch,
 * yaw or roll.
 */
interface FocusController {
    fun setProgress(trackId: Int, type: FaceAngleBeautyType, value: Float)

    /** Turns the face angle edit on in the renderer. */
    fun activate()

    /** Turns the face angle edit off and drops the values set so far. */
    fun deactivate()
}
