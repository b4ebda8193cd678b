/*
 * Thin pass-through layer. Each call goes straight to CameraBannerHistoryDao with the same
 * arguments and returns its result unchanged.
 */
package unnamed

class CameraBannerHistoryRepository(private val cameraBannerHistoryDao: CameraBannerHistoryDao ) {

    fun getById(id: Long): CameraBannerHistoryInfo {
        return cameraBannerHistoryDao.getById(id)
    }

    fun insert(cameraBannerHistoryInfo: CameraBannerHistoryInfo) {
        cameraBannerHistoryDao.insert(cameraBannerHistoryInfo)
    }

    fun deleteByIds(ids: List<Long>) {
        cameraBannerHistoryDao.deleteByIds(ids)
    }
}
