package unnamed

/**
 * The edit preview's touch handler under the name the video editor uses.
 */
typealias EditTouchListener = TouchController
