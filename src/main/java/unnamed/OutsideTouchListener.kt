package unnamed

/**
 * Listener a balloon takes for touches outside it.
 */
interface OutsideTouchListener
