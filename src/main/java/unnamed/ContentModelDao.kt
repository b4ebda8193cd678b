package unnamed

import androidx.room.Dao
import com.linecorp.sodacam.android.database.SensetimeResourceStatus

/**
 * Room DAO for the content_model table, keyed by the content model's name.
 */
@Dao
interface ContentModelDao {
    suspend fun findByName(contentModel: String): ContentModelEntity?

    suspend fun insert(entity: ContentModelEntity)

    suspend fun updateStatus(contentModel: String, status: SensetimeResourceStatus)
}
