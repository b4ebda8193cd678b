package unnamed

/**
 * Delegate that a camera bottom layout keeps for its subclass-specific layout work; the base only
 * holds it.
 */
interface BottomLayoutDelegate
