package unnamed

import com.linecorp.sodacam.android.database.DatabaseHolder

/**
 * The banners' display history (camera_banner_history) as BannerManager reads and writes it, over the app
 * database's banner DAO.
 */
class BannerHistoryRepository {

    private val dao: EffectChain
        get() = DatabaseHolder.INSTANCE.database.cameraBannerDao

    fun getById(id: Long): BannerHistoryEntry? = dao.findById(id)

    fun insert(entry: BannerHistoryEntry) = dao.upsert(entry)

    fun deleteByIds(ids: List<Long>) = dao.deleteByIds(ids)
}
