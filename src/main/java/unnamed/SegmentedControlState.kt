package unnamed

/**
 * The thumb position of a VCSegmentedControl as a fractional segment index: 1.5 lies halfway
 * between segments 1 and 2.
 */
class SegmentedControlState {
    var fraction: Float = 0f

    val currentPosition: Float
        get() = fraction
}
