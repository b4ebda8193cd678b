package unnamed

/**
 * The type of VideoEditLayout's edit-session field. The layout builds it and nothing in the tree
 * calls a member on it, so it declares none.
 */
class EditSession
