/*
 * Extends the editable-layer controller, passing both constructor arguments up, and adds three
 * private item hash sets and an empty release override.
 */
package unnamed

class EditableLayerRenderer(
    renderer: ImageEditRenderer,
    editableLayerItemManager: StampEditController,
) : AbstractEditableLayerController(renderer, editableLayerItemManager) {

    private val pendingItems = HashSet<Any>()
    private val selectedItems = HashSet<Any>()
    private val lockedItems = HashSet<Any>()

    override fun release() {
    }
}
