/*
 * Thin pass-through to StyleStatusDao; both properties query the DAO on every read rather than
 * caching results.
 */
package unnamed

import unnamed.StyleStatusInfo as StyleItem2

class StyleStatusRepository(private val styleStatusDao: StyleStatusDao) {
    val styleStatuses: List<StyleItem2>
        get() = styleStatusDao.getAll()

    val styleStatusHistory: List<StyleItem2>
        get() = styleStatusDao.getFavorites()

    fun saveStyleStatus(styleStatusInfo: StyleItem2) = styleStatusDao.insert(styleStatusInfo)
}
