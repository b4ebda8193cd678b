package unnamed;

import androidx.room.Dao;

import java.util.List;

/**
 * Room DAO for the filter_favorite table.
 */
@Dao
public interface FilterFavoriteDao2 {
    void insert(FilterFavorite... filterFavorite);

    List<FilterFavorite> getFavorites();
}
