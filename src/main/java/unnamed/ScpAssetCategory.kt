package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fendezo.common.scp.model.ScpAssetCategoryAdditionalInfo

/**
 * A row of asset_category: the columns that AssetRoomDao writes and reads, in its order.
 */
@Entity(tableName = "asset_category")
data class ScpAssetCategory(
    @PrimaryKey @ColumnInfo(name = "id") val categoryId: Long,
    val modified: Long,
    val title: String,
    val type: String,
    val assetIds: List<Long>,
    val subType: String?,
    @ColumnInfo(name = "defaultCategory") val isDefaultCategory: Boolean,
    val additionalInfo: ScpAssetCategoryAdditionalInfo?,
)
