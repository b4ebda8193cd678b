package unnamed

/**
 * Controller of the bottom menu buttons that a camera bottom layout subclass assigns; the base
 * only holds it.
 */
interface BottomMenuController
