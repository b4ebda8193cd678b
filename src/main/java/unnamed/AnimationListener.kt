package unnamed

/**
 * What EditAiLoading takes in setAnimationListener; the loading view calls nothing on it.
 */
interface AnimationListener
