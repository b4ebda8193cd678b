package unnamed

/**
 * The type of a PhotoEditLayout field that holds a load task (photo, filter, style). Nothing in the tree sets the field or calls
 * a member on it, so the type declares none.
 */
interface EditLoadTask
