package com.naver.ads.video.player.provider

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.naver.ads.video.player.VideoCacheManager
import com.naver.ads.video.player.VideoPlayer

import java.util.Comparator
import java.util.ServiceLoader
import java.util.TreeSet

interface VideoPlayerProvider : Comparable<VideoPlayerProvider> {

    /**
     *  Determines priority of provider.
     *
     *  The priority determines which [VideoPlayerProvider] is returned of get methods.
     */
    val priority: Int

    /**
     *  Returns name of provider.
     */
    val name: String

    /**
     * Creates [VideoPlayer].
     */
    fun create(context: Context): VideoPlayer

    /**
     * Returns [VideoCacheManager] instance.
     *
     * If provider does not support [VideoCacheManager] feature, this method may return null.
     */
    val cacheManager: VideoCacheManager?

    override fun compareTo(other: VideoPlayerProvider): Int = priorityComparator.compare(this, other)

    companion object {

        /**
         * Queries of current device context.
         * It returns providers that Android [ServiceLoader.load] can access.
         */
        @VisibleForTesting
        internal fun queryProviders(): TreeSet<VideoPlayerProvider> {
            val loader = ServiceLoader.load(VideoPlayerProvider::class.java)
            // Providers that fail to load are dropped instead of failing the whole query.
            return FailSafeIterator(loader.iterator()).asSequence().filterNotNull().toCollection(TreeSet())
        }

        // Lower values sort first, so non-internal providers (-1) come before internal ones (1).
        private val byPackagePriority =
            Comparator<VideoPlayerProvider> { lhs, rhs ->
                lhs.packagePriority.compareTo(rhs.packagePriority)
            }

        // Sorts by package priority, then by priority. TreeSet treats providers that compare equal
        // as duplicates, so of two with the same package priority and priority only the first
        // loaded is kept.
        private val priorityComparator =
            Comparator<VideoPlayerProvider> { lhs, rhs ->
                val packageCompared = byPackagePriority.compare(lhs, rhs)
                if (packageCompared != 0) {
                    packageCompared
                } else {
                    lhs.priority.compareTo(rhs.priority)
                }
            }

        // Queried once, when the companion is first used, and never refreshed. first throws
        // NoSuchElementException if no provider was found.
        private val _providers = queryProviders()

        /**
         * Gets the first [VideoPlayerProvider] in the sorted providers.
         */
        @JvmStatic
        val first: VideoPlayerProvider
            get() = _providers.first()

        @JvmStatic
        val providers: Set<VideoPlayerProvider>
            get() = _providers

        /**
         * Returns the [VideoPlayerProvider] that is type of specific class.
         * If getTypeOf finds no type, the return value is null.
         */
        @JvmStatic
        fun <T : VideoPlayerProvider> getTypeOf(clx: Class<out T>): T? =
            providers.filterIsInstance(clx).firstOrNull()
    }

}
