package unnamed

/**
 * Hears a snapping list (SnapScrollListener): the item that snapped to the centre, and whether a scroll brought it
 * there (false when the position was set by code); each change of the scroll state; and the item at the centre
 * while the list moves.
 */
interface SnapListener {
    fun onSnapPositionChanged(position: Int, fromScroll: Boolean)

    fun onScrollStateChanged(state: Int)

    fun onScrollPositionChanged(position: Int)

    /**
     * The centre item while moving, with whether the user moves the list; listeners that don't tell the two apart
     * hear onScrollPositionChanged(position).
     */
    fun onScrollPositionChanged(position: Int, fromUser: Boolean) = onScrollPositionChanged(position)
}
