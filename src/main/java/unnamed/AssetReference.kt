package unnamed

/**
 * One asset as a template refers to it: the asset id and its version. Equal id and version are
 * one reference.
 */
data class AssetReference(val id: Long, val version: Long)
