package unnamed

/**
 * The scp data side's remote source (EtagEventRepository) that ScpRepositoryImpl holds; its callers only name the
 * type.
 */
interface EventRepository
