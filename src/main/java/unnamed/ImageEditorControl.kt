package unnamed

/**
 * The image editor as the edit screen hands it to undo/redo and the feature pages: the owner of the
 * editor's feature controllers.
 */
interface ImageEditorControl : ControllerOwner {
    /** The path of the photo the editor opened (the first image it loaded). */
    fun getOriginImagePath(): String
}
