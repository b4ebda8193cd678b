package unnamed

/**
 * Images by key, as WeakValueCache keeps them and DelegatingMemoryCache hands them on.
 */
interface Cache {

    fun get(key: ImageCache.Key): ImageCache.Value?

    fun put(key: ImageCache.Key, image: CanvasDrawable, extras: Map<*, *>, timestamp: Long)

    fun clear()

    fun remove(key: ImageCache.Key): Boolean
}
