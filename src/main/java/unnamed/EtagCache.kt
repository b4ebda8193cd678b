package unnamed

/**
 * A cache of ETag values and results associated with ids, kept in the [etagDao].
 */
class EtagCache(
    private val etagDao: EtagDao
) {

    companion object

    /**
     * Returns saved ETag for a given [id].
     */
    fun getETag(id: Long): String = etagDao.getEtag(id)

    /**
     * Reads from the same dao record that saveETag writes for this id.
     */
    fun getResult(id: Long): String = etagDao.getData(id)

    /**
     * Saves ETag and result associated with [id]. All ETags are stored in the [etagDao] implementation.
     */
    fun saveETag(id: Long, eTag: String, result: String) {
        // The ETag and result go into one entity, so they are always saved together.
        etagDao.insert(
            EtagInfo(id, eTag, result)
        )
    }
}
