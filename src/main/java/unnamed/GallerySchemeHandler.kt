package unnamed

/**
 * soda://gallery: carries the query part to the camera, whose scheme handling opens the gallery album it names.
 */
object GallerySchemeHandler : CameraParamRoute("gallery")
