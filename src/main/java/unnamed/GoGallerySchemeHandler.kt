package unnamed

/**
 * soda://gogallery: carries the query part to the camera, whose scheme handling opens the gallery at the media it names.
 */
object GoGallerySchemeHandler : CameraParamRoute("gogallery")
