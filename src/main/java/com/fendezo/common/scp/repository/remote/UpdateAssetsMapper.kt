/*
 * Maps the asset update container for updateAssets: no result leads to u43.h(), a result to u43.o,
 * and no etag is saved because that call sends none.
 */
package com.fendezo.common.scp.repository.remote

import com.fendezo.common.scp.api.model.ScpResultContainer
import com.fendezo.common.scp.data.remote.ScpAssetCategoriesJson
import io.reactivex.MaybeSource as g53
import io.reactivex.Maybe as u43

internal object UpdateAssetsMapper :
    Function1<ScpResultContainer<ScpAssetCategoriesJson>, g53<ScpAssetCategoriesJson>> {
    override fun invoke(p1: ScpResultContainer<ScpAssetCategoriesJson>): g53<ScpAssetCategoriesJson> {
        return if (p1.result == null) {
            u43.empty()
        } else let {
            u43.just(p1.result)
        }
    }
}
