package unnamed

/**
 * Marks an image controller shared by several features; ControllerLazy callers compare their
 * controller's class with it to choose the binding strategy.
 */
interface SharedImageController
