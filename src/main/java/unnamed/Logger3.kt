package unnamed

/**
 * The view components' log under its other name: the same object as [Logger].
 */
typealias Logger3 = Logger
