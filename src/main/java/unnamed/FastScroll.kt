package unnamed

/**
 * Whether and how dragging across a pager dot indicator scrolls the pager quickly; handed to the
 * indicator's drag detector.
 */
class FastScroll
