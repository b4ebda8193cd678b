/*
 * Room DAO interface that declares no query methods.
 */
package unnamed;

import android.arch.persistence.room.Dao;

@Dao
public interface StoreDao {
}
