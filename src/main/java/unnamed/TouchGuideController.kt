package unnamed

/** The preview touch guide's handler, as the proportions screen names it. */
typealias TouchGuideController = BrushTouchHandler
