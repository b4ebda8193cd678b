package unnamed

class TemplateLikeRepository(private val templateLikeDao: TemplateLikeDao) {

    /**
     * The like is stored with the current wall-clock time in milliseconds.
     */
    fun insertLike(id: Long) {
        templateLikeDao.insert(TemplateLike(id, System.currentTimeMillis()))
    }

    fun getLikes(): List<TemplateLike> {
        return templateLikeDao.getAll()
    }

    fun deleteLike(id: Long) {
        templateLikeDao.deleteByTemplateId(id)
    }

    /** Stores the like of the template (insertLike). */
    fun add(id: Long) = insertLike(id)

    /** Drops the like of the template (deleteLike). */
    fun remove(id: Long) = deleteLike(id)
}
