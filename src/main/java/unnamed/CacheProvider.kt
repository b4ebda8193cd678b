package unnamed

/**
 * Hands out one value per class, as ClassValueCache computes and keeps it.
 */
abstract class CacheProvider {
    abstract fun <T : Any> get(key: Class<T>): T
}
