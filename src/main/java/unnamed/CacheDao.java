/*
 * Declares a Room DAO interface that has no query methods.
 */
package unnamed;

import androidx.room.Dao;

@Dao
public interface CacheDao {
}
