/*
 * Defines an in-memory image cache and a Builder that assembles one. build chooses WeakValueCache
 * or CountWeigher from byteWeighted, wraps it in BoundedPolicy when a positive size limit applies
 * or in DelegatingMemoryCache otherwise, and gives MemoryCache both the policy and the same
 * weigher instance. Key and Value compare by content, with extras passed through
 * MapUtils.toImmutableMap.
 */
package unnamed

import android.content.Context

interface ImageCache {
    operator fun get(key: Key): Value?

    fun trimToSize(size: Long)

    fun clear()

    fun put(key: Key, value: Value)

    val size: Long

    class Builder {
        private var maxSizeFactory: (() -> Number)? = null

        private var sizeLimited = true

        private var byteWeighted = true

        /**
         * The limit is computed lazily in build, e.g. 0.25 of 2,000,000,000 available bytes gives
         * 500,000,000; values outside 0.0 to 1.0 throw IllegalArgumentException.
         */
        fun setMaxSizePercent(context: Context, percent: Double = MemoryUtils.defaultMemoryCacheSizePercent(context)): Builder {
            require(0.0 <= percent && percent <= 1.0) { "percent must be in the range [0.0, 1.0]." }
            maxSizeFactory = { (percent * MemoryUtils.totalAvailableMemoryBytes(context)).toLong() }
            return this
        }

        fun build(): ImageCache {
            val weakValueCache = if (byteWeighted) WeakValueCache() else CountWeigher()
            val policy = when {
                sizeLimited -> {
                    val maxSizeBytes = maxSizeFactory
                            ?: throw IllegalStateException("maxSizeBytesFactory == null")
                    val maxSizeBytesLong = maxSizeBytes().toLong()
                    // A limit of zero, e.g. from percent 0.0, yields an unbounded delegating cache
                    // instead of a zero-capacity one.
                    if (maxSizeBytesLong > 0L) BoundedPolicy(maxSizeBytesLong, weakValueCache) else DelegatingMemoryCache(weakValueCache)
                }
                else -> DelegatingMemoryCache(weakValueCache)
            }
            return MemoryCache(policy, weakValueCache)
        }
    }

    class Key(private val key: String, extras: Map<*, *>) {
        val extras: Map<*, *> = MapUtils.toImmutableMap(extras)

        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else other is Key && this.key == other.key && this.extras == other.extras

        }

        /**
         * Combines the same two fields equals compares, keeping equal keys in the same hash
         * bucket.
         */
        override fun hashCode(): Int {
            var result = key.hashCode()
            result = 31 * result + extras.hashCode()
            return result
        }

        override fun toString(): String {
            return "Key(key=$key, extras=$extras)"
        }
    }

    class Value(val image: CanvasDrawable, extras: Map<*, *>) {
        val extras: Map<*, *> = MapUtils.toImmutableMap(extras)

        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else other is Value && this.image == other.image && this.extras == other.extras

        }

        override fun hashCode(): Int {
            var result = image.hashCode()
            result = 31 * result + extras.hashCode()
            return result
        }

        override fun toString(): String {
            return "Value(image=$image, extras=$extras)"
        }
    }
}
