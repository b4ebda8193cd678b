package unnamed

/**
 * The type of a PhotoEditLayout field that holds an edit task. Nothing in the tree sets the field or calls
 * a member on it, so the type declares none.
 */
interface EditTask
