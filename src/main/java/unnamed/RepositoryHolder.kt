package unnamed

import unnamed.ScpDatabaseHolder as ScpLocalDataSource
import android.content.Context

class RepositoryHolder(context: Context, dbContainer: ScpLocalDataSource) :
    Repository2 {
    private val localRepository: LocalRepositoryImpl
    private val componentDao: ComponentDao
    private val commonPrefs: CommonSharedPrefImpl

    init {
        localRepository = dbContainer.scpDb.localRepository
        componentDao = dbContainer.scpDb.componentDao
        commonPrefs = CommonSharedPrefImpl(context)
    }
}
