package unnamed

/**
 * The type of a VideoEditLayout field that holds a video edit helper. Nothing in the tree sets the field or calls
 * a member on it, so the type declares none.
 */
interface VideoEditHelper
