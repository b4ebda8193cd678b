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
}
