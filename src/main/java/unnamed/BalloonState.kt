package unnamed

/**
 * State of one balloon (tooltip bubble) on a Compose screen, handed to the balloon effects.
 */
class BalloonState
