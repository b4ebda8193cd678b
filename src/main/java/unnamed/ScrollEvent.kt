package unnamed

/**
 * A request to scroll a feature menu; Scroll names the item to bring into view.
 */
interface ScrollEvent {
    interface Scroll : ScrollEvent {
        val item: EPFaceRatio
    }
}
