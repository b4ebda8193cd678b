package unnamed

/**
 * A gallery item that the video editor's scope view model passes on to its model subject; no
 * caller reads a member yet.
 */
interface LocatedGalleryItem
