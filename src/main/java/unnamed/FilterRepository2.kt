/*
 * Wraps two DAOs for filter favorites and filter status records. Only inserting a favorite sets
 * changed, and nothing here resets it.
 */
package unnamed

class FilterRepository2(
    private val filterFavoriteDao: FilterFavoriteQueries,
    private val filterStatusDao: EtagDao
) {

    var changed = false

    fun insertFilterStatus(filterStatusInfo: FilterStatusInfo) {
        filterStatusDao.insert(filterStatusInfo)
    }

    fun getFilterFavorites(): List<FilterFavorite?> {
        return filterFavoriteDao.getAll()
    }

    fun getFilterStatuses(): List<FilterStatusInfo> {
        return filterStatusDao.getAll()
    }

    fun insertFilterFavorite(filterFavorite: FilterFavorite) {
        filterFavoriteDao.insert(filterFavorite)
        changed = true
    }

    fun updateFilterStatus(filterStatusInfo: FilterStatusInfo) {
        // Updates with readyStatus Skipped are dropped without any signal. Inserts through
        // insertFilterStatus are not filtered this way.
        if (filterStatusInfo.readyStatus != Level2.Skipped) {
            filterStatusDao.update(filterStatusInfo)
        }
    }

    fun updateStatusCount(etagId: Int, currentStatusTime: Long) {
        filterStatusDao.updateStatusCount(etagId, currentStatusTime)
    }

    fun deleteStatusCount(etagId: Int, currentStatusTime: Long) {
        filterStatusDao.deleteStatusCount(etagId, currentStatusTime)
    }
}
