package unnamed

/**
 * soda://album: opens the camera, which goes on to the gallery (as the older AlbumSchemeHandler), with the query part
 * as its parameter.
 */
object AlbumScheme : CameraParamRoute("album")
