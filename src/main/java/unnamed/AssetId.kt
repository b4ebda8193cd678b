package unnamed

/**
 * Identifies one downloaded SCP asset by its id and version.
 */
data class AssetId(val id: Long, val version: Long)
