package unnamed

/**
 * The source that a ResourceAccess reads from; its callers only name the type.
 */
interface SourceHandle
