package unnamed

import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.data.EPDslrRepository
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.data.remote.EPDslrRemoteSource

/** Builds the DSLR feature's repository on its remote source. */
class DslrRepositoryFactory {
    fun create(): EPDslrRepository = EPDslrRepository(EPDslrRemoteSource())
}
