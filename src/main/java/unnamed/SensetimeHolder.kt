package unnamed

/**
 * The type of a PhotoEditLayout field that holds the SenseTime model holder. Nothing in the tree sets the field or calls
 * a member on it, so the type declares none.
 */
interface SensetimeHolder
