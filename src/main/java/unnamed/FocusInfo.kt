package unnamed

/**
 * What the 3D reshape screen edits right now: the selected face's track id (-1 for none) and the
 * selected menu entry.
 */
data class FocusInfo(
    val trackId: Int,
    val item: ReshapeQuery
) {
    companion object {
        val empty = FocusInfo(-1, ReshapeQuery.empty)
    }
}
