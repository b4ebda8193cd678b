package unnamed

/**
 * soda://pick: opens the camera in pick mode, with the query part as its parameter.
 */
object PickScheme : CameraParamRoute("pick")
