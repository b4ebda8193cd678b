package unnamed

/**
 * A clone-brush step reported by the layer editor: "position.set" when the source point is set,
 * "brush.end" when a stroke ends.
 */
class CloneEvent(val event: String) {
    override fun toString(): String = event
}
