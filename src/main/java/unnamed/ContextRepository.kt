/*
 * Keeps a CommonPrefs made from the context and the holder database's element DAO.
 */
package unnamed

import android.content.Context

class ContextRepository(
    context: Context,
    dbContainer: ScpDatabaseHolder
) : Repository {
    private val dbHelper: CommonPrefs = CommonPrefs(context)
    private val dataStore = dbContainer.database.elementDao()
}
