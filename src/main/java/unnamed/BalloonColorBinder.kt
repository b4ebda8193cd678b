package unnamed

/**
 * A balloon manager whose balloons all get this setup (color, lifecycle owner ...) first.
 */
fun BalloonColorBinder(setup: (BalloonBuilder) -> Unit): BalloonManager = BalloonBuilder(setup)
