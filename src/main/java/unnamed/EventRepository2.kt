package unnamed

/**
 * The scp text repository (CachedDataRepository) that RepositoryEventBinder (the text container) holds; its callers
 * only name the type.
 */
interface EventRepository2
