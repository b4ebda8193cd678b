package unnamed

/**
 * soda://eventcamera: opens the camera for a web event, with the query part as its parameter.
 */
object EventCameraScheme : CameraParamRoute("eventcamera")
