package unnamed;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of filter_favorite: whether the filter with this id is a favorite, and when that was set.
 */
@Entity(tableName = "filter_favorite")
public final class FilterFavorite {
    @PrimaryKey
    @ColumnInfo(name = "id")
    private final int id;
    @ColumnInfo(name = "is_favorite")
    private final boolean isFavorite;
    @ColumnInfo(name = "favorite_date")
    private final long favoriteDate;

    public FilterFavorite(int id, boolean isFavorite, long favoriteDate) {
        this.id = id;
        this.isFavorite = isFavorite;
        this.favoriteDate = favoriteDate;
    }

    public final int getId() {
        return id;
    }

    public final boolean isFavorite() {
        return isFavorite;
    }

    public final long getFavoriteDate() {
        return favoriteDate;
    }
}
