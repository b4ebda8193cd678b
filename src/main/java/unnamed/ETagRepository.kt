package unnamed

/**
 * A repository of SCP data kept with its ETag; ScpETagRepository is its implementation.
 */
interface ETagRepository
