/*
 * Keeps one in-memory store overview. getStore serves the cached model when present, otherwise it
 * fetches and caches it, while fetchStore always calls the client without caching.
 */
package unnamed

import com.linecorp.sodacam.android.home.model.StoreMainModel
import io.reactivex.Single as m8a

object StoreMainRepository {
    private var cachedStore: StoreMainModel? = null

    private fun cacheStore(model: StoreMainModel): StoreMainModel {
        this.cachedStore = model

        return model
    }

    fun fetchStore(): m8a<StoreMainModel?> {
        return StoreOverviewClient.fetchOverview().map { response ->
            response.body()?.result
        }
    }

    fun getStore(): m8a<StoreMainModel> {
        return this.cachedStore?.let {
            m8a.just(it)
        } ?: fetchStore().map {
            // A null body or result fails the Single with a NullPointerException and leaves the
            // cache empty.
            cacheStore(it!!)
        }
    }

    fun getCachedStore(): StoreMainModel? {
        return cachedStore
    }
}
