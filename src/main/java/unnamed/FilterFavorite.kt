package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of filter_favorite: whether the filter with this id is a favorite, and when that was set.
 */
@Entity(tableName = "filter_favorite")
data class FilterFavorite(
    @PrimaryKey @ColumnInfo(name = "id") val id: Int,
    @ColumnInfo(name = "is_favorite") val isFavorite: Boolean,
    @ColumnInfo(name = "favorite_date") val favoriteDate: Long
)
