package unnamed

/**
 * The skin retouch screen's name for the image editor's retouch controller (its brush strokes, the
 * photo's face detection and the retouch menu's beauties).
 */
typealias SkinRetouchController = RetouchController
