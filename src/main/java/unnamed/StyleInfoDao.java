package unnamed;

import androidx.room.Dao;

/**
 * Room DAO for the style_info table.
 */
@Dao
public interface StyleInfoDao {
}
