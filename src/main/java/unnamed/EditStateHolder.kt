package unnamed

/**
 * The type of a VideoEditLayout field that holds the edit state. Nothing in the tree sets the field or calls
 * a member on it, so the type declares none.
 */
interface EditStateHolder
