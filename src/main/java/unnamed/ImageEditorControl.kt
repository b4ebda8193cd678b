package unnamed

/**
 * The image editor as the edit screen hands it to undo/redo and the feature pages: the owner of the
 * editor's feature controllers.
 */
interface ImageEditorControl : ControllerOwner
