package unnamed

/**
 * A face ratio value the screen has set, on its way to the photo's face beauty controller.
 */
sealed class FaceRatioValueEvent {
    /** Applies the event to the controller. */
    abstract fun run(controller: FaceBeautyController)

    /** [value] for the focused face and face ratio item of [focus]. */
    data class Value(val focus: EPFaceRatioFocus, val value: Float) : FaceRatioValueEvent() {
        override fun run(controller: FaceBeautyController) {
            controller.setBeautyValue(focus.trackId, focus.item.beauty, value)
        }
    }
}
