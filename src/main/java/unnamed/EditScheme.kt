package unnamed

/**
 * soda://edit: opens the camera, which picks a photo to edit; the query part is its parameter.
 */
object EditScheme : CameraParamRoute("edit")
