/*
 * At construction, builds a CommonScpPrefs from the context and fetches the dao from the
 * DbContainer's database.
 */
package unnamed

import android.content.Context

class LocalClusteringRepository(
    context: Context,
    dbContainer: DbContainer
) : ClusteringRepository{
    private val database = CommonScpPrefs(context)
    private val dao = dbContainer.database().dao()
}
