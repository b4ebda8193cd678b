package unnamed

/**
 * Marks a lazy value that has not been computed yet, so that null can be cached as a real result.
 */
internal object UnsetValue
