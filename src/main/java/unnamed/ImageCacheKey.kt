/*
 * equals and hashCode are built from the same three parts: the keyer, the keyer's view of data,
 * and options. Equal keys therefore hash alike, as long as the keyer's own equals and hashCode
 * agree on data.
 */
package unnamed

/**
 * Key whose [data] is compared and hashed through [keyer] instead of plain equality.
 */
class ImageCacheKey(
    val data: Any,
    val keyer: AsyncImageModelEqualityDelegate,
    val options: coil3.ImageLoader,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Keys holding different keyer objects are never equal, even when their data matches.
        if (other is ImageCacheKey &&
            keyer == other.keyer &&
            keyer.equals(this.data, other.data) &&
            options == other.options
        ) {
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = keyer.hashCode()
        result = 31 * result + keyer.hashCode(data)
        result = 31 * result + options.hashCode()
        return result
    }
}
