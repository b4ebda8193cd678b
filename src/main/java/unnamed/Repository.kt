package unnamed

/**
 * The scp template repository that RepositoryCoordinator (the template container) holds; its callers only name the type.
 */
interface Repository
