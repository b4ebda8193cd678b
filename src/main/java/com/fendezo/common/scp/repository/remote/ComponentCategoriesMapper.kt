/*
 * Maps a component categories container; only when it has a result is its etag saved, under the
 * Int key given at construction, in the passed data source's etagPreference, so a null result
 * keeps the old etag.
 */
package com.fendezo.common.scp.repository.remote

import com.fendezo.common.scp.api.model.ScpResultContainer
import com.fendezo.common.scp.data.remote.ScpComponentCategoriesJson
import io.reactivex.MaybeSource as g53
import io.reactivex.Maybe as u43

internal class ComponentCategoriesMapper(
    private val impl: ScpRemoteComponentDataSourceImpl,
    private val cacheKey: Int
) : Function1<ScpResultContainer<ScpComponentCategoriesJson>, g53<ScpComponentCategoriesJson>> {
    override fun invoke(p1: ScpResultContainer<ScpComponentCategoriesJson>): g53<ScpComponentCategoriesJson> {
        return if (p1.result == null) {
            u43.empty()
        } else let {
            impl.etagPreference.put(cacheKey, p1.etag)
            u43.just(p1.result)
        }
    }
}
