package unnamed

/**
 * A face ratio item chosen by the program (a deep link's key name); the screen selects it and
 * scrolls the menu to it.
 */
abstract class FaceRatioSelectEvent : ScrollEvent.Scroll {
    data class Selected(override val item: EPFaceRatio) : FaceRatioSelectEvent()
}
