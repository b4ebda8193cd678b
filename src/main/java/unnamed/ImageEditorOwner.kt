package unnamed

/** A screen that owns an image editor and its save manager and hands them to its children. */
interface ImageEditorOwner {
    fun getEditorControl(): ImageEditorControl

    fun getSaveManager(): PhotoSaveController
}
