/*
 * Stateless mapper that takes the u43.h() branch when a search container has no result and wraps
 * the result with u43.o otherwise, ignoring the etag.
 */
package com.fendezo.common.scp.repository.remote

import com.fendezo.common.scp.api.model.ScpResultContainer
import com.fendezo.common.scp.model.ScpAssetSearchList as ScpAssetSearchJson
import io.reactivex.MaybeSource as g53
import io.reactivex.Maybe as u43

internal object AssetsSearchMapper : Function1<ScpResultContainer<ScpAssetSearchJson>, g53<ScpAssetSearchJson>> {
    override fun invoke(p1: ScpResultContainer<ScpAssetSearchJson>): g53<ScpAssetSearchJson> {
        return if (p1.result == null) {
            u43.empty()
        } else u43.just(p1.result)
    }
}
