package unnamed

/**
 * Identifies a downloadable asset by its id and type, as the ready-status lookups and caches key it.
 */
data class AssetInfo(val id: Long, val type: Int)
