package unnamed

/**
 * A balloon manager for tooltips whose balloons all get this setup first.
 */
fun TooltipBalloon(setup: (BalloonBuilder) -> Unit): BalloonManager = BalloonBuilder(setup)
