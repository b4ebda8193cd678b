package unnamed

/**
 * A server answer that tells the CDN prefix its file paths are relative to.
 */
interface CdnPrefixProvider {
    fun provideCdnPrefix(): String
}
