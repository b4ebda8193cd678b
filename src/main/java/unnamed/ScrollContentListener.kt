package unnamed

/**
 * Events from the scroll-content list to its fragment: the list asks for the scroll to the
 * default item once its items are committed, and an item asks to be scrolled to when tapped.
 */
interface ScrollContentListener {

    fun onRequestScroll()

    fun onScrollTo(position: Int)
}
