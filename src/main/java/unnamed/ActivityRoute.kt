package unnamed

/**
 * soda://go: opens the camera and passes the query part on to it (GNB tab, filter, style, ...).
 */
object ActivityRoute : CameraParamRoute("go")
