package unnamed

/**
 * The screen size helper that the edit and camera layouts name ScreenSizeHelper: ScreenInsets
 * under another name (the other screens keep theirs in fields called screenSizeHelper too).
 */
typealias ScreenSizeHelper = ScreenInsets
