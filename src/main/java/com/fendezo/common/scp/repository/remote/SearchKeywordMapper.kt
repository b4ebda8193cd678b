/*
 * Stateless mapper for search keyword containers: a missing result goes to u43.h(), a present one
 * to u43.o, and the etag is ignored, unlike in the category reads that save it.
 */
package com.fendezo.common.scp.repository.remote

import com.fendezo.common.scp.api.model.ScpResultContainer
import com.fendezo.common.scp.model.ScpAssetKeywordList as ScpAssetSearchKeywordsJson
import io.reactivex.MaybeSource as g53
import io.reactivex.Maybe as u43

internal object SearchKeywordMapper :
    Function1<ScpResultContainer<ScpAssetSearchKeywordsJson>, g53<ScpAssetSearchKeywordsJson>> {
    override fun invoke(p1: ScpResultContainer<ScpAssetSearchKeywordsJson>): g53<ScpAssetSearchKeywordsJson> {
        return if (p1.result == null) {
            u43.empty()
        } else let {
            u43.just(p1.result)
        }
    }
}
