package unnamed

/**
 * Listener a balloon takes for clicks on it.
 */
interface OnBalloonClickListener
