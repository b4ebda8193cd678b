package unnamed

/**
 * One option row of auto retouch: the selected menu item's options for the face with this track id
 * (a blemish switch or an intensity slider). The view model pairs the selected track id with the
 * selected item; empty is the row before a face and an item are selected.
 */
data class OptionItem(
    val trackId: Int,
    val beautyItem: BeautyItem2,
) {
    companion object {
        val empty = OptionItem(-1, BeautyItem2.None)
    }
}
