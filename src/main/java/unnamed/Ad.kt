package unnamed

/**
 * An icon ad that the editor's icon ad loader (EditorIconAdLoader) loaded for a place and hands to its
 * callback. No caller calls a member yet, so it is a plain marker type.
 */
interface Ad
