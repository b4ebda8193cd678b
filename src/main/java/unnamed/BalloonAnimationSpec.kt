package unnamed

/**
 * How a balloon box animates in and out; handed to the balloon box effect with its BalloonState.
 */
class BalloonAnimationSpec
