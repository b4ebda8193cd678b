package unnamed

/**
 * Supplies the tabs of a SnowSlideTab: how many there are and the text of each.
 */
interface SnowSlideTabAdapter {
    fun getCount(): Int

    fun getTitle(position: Int): CharSequence
}
