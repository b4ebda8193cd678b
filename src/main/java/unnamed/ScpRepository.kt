package unnamed

/**
 * The scp data repository (ScpRepositoryImpl) that DataContainer (the data container) holds; its callers only name
 * the type.
 */
interface ScpRepository
