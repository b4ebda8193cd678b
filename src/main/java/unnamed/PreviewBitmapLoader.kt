package unnamed

/**
 * Gives the image editor's stamp preview its bitmaps (EditPhotoFragment passes its editor
 * listener). No caller calls a member yet.
 */
interface PreviewBitmapLoader
