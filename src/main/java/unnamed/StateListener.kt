package unnamed

/**
 * The edit layout's state listener. It declares no members: the layout only holds an empty
 * implementation and nothing calls it.
 */
interface StateListener
