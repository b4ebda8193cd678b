package unnamed

/**
 * Host of the balloons shown on one Compose screen; the anchor effects register a BalloonState with
 * it under a key.
 */
class BalloonHostState
