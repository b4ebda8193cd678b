package unnamed

/**
 * soda://open: opens the camera with the query part as its parameter.
 */
object OpenScheme : CameraParamRoute("open")
