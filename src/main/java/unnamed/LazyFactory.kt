package unnamed

abstract class LazyFactory {
    companion object {
        /**
         * The probe runs once, when the companion object is first initialised.
         */
        init {
            // Probes whether java.lang.ClassValue is available; the result is not used.
            runCatching { Class.forName("java.lang.ClassValue") }
        }

        fun createLazy(compute: (Class<*>) -> Any): CacheProvider {
            return ClassValueCache(compute)
        }
    }
}
