/*
 * Repository that holds the asset DAO from the given database holder and a CommonPrefs store.
 */
package unnamed

import unnamed.ScpDatabaseHolder as ScpLocalDataSource
import android.content.Context

class DbBackedRepository(
    context: Context,
    dbContainer: ScpLocalDataSource
) : Repository {

    private val dao = dbContainer.scpDb.assetDao()

    private val store = CommonPrefs(context)

}
