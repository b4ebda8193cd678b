package unnamed

/**
 * Marks an edit controller shared between screens: a screen whose controller type is this one binds
 * it through SharedControllerFactory rather than DefaultControllerFactory.
 */
interface SharedEditController
