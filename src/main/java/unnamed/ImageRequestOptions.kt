/*
 * Bundles the settings for one image request: context, target size, scaling, precision, cache key,
 * file system, the cache policies for each layer and Coil extras.
 */
package unnamed

import android.content.Context
import coil3.Extras
import coil3.request.CachePolicy
import coil3.size.Precision
import coil3.size.Scale
import coil3.size.Size as ImageSize
import okio.FileSystem

data class ImageRequestOptions(
        val context: Context,
        val size: ImageSize,
        val scale: Scale,
        val precision: Precision,
        val diskCacheKey: String?,
        val fileSystem: FileSystem,
        val memoryCachePolicy: CachePolicy,
        val diskCachePolicy: CachePolicy,
        val networkCachePolicy: CachePolicy,
        val extras: Extras
) {
    /**
     * Labels the output Options instead of the class name and otherwise lists every property in
     * declaration order.
     */
    override fun toString(): String =
        "Options(context=$context, size=$size, scale=$scale, precision=$precision, diskCacheKey=$diskCacheKey" +
            ", fileSystem=$fileSystem, memoryCachePolicy=$memoryCachePolicy, diskCachePolicy=$diskCachePolicy" +
            ", networkCachePolicy=$networkCachePolicy, extras=$extras)"
}
