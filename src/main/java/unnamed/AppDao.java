/*
 * Empty Room data access interface; it declares no query or update methods.
 */
package unnamed;

import androidx.room.Dao;

@Dao
public abstract interface AppDao {}
