package unnamed

/**
 * Told by ExpansionView when a crop drag has reached the largest size it may take (at least twice
 * the image), so resizing stops there.
 */
interface ExpansionStateChangeListener {
    fun onAutoCropStateChanged()
}
