package unnamed

/**
 * The loader of the scp layout's remote data that ScpLayoutHolder keeps; its callers only hold it.
 */
open class ScpLayoutRemoteDataLoader
