/*
 * Declares the style status row operations: inserting several rows at once, updating one, and
 * listing all rows or only the favorites.
 */
package unnamed;

import androidx.room.Dao;

import java.util.List;

/**
 * Room DAO for the style_status_ table.
 */
@Dao
public interface StyleStatusDao {
    void insert(StyleStatusInfo... styleStatuses);

    void update(StyleStatusInfo styleStatus);

    List<StyleStatusInfo> getAll();

    List<StyleStatusInfo> getFavorites();
}
