package unnamed

/**
 * A step on the remove tool's undo stack: an AI masking stroke, a generate run, or an edit.
 */
sealed interface EditItem {
    data object MaskingAi : EditItem

    data object Generate : EditItem

    data object Edit : EditItem
}
