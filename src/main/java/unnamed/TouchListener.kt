package unnamed

/**
 * The edit preview's touch handler under the name the photo editor and video retouch use.
 */
typealias TouchListener = TouchController
