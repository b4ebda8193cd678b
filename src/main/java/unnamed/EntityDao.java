/*
 * Room DAO interface with no query methods declared.
 */
package unnamed;

import android.arch.persistence.room.Dao;

@Dao
public interface EntityDao {
}
