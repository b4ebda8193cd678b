/*
 * Reports a download's outcome through contentReady, true on completion and false on failure, and
 * changes no makeup state.
 */
package com.linecorp.sodacam.android.beauty.makeup

import com.fendezo.common.scp.model.ScpAssetModel
import io.reactivex.subjects.BehaviorSubject as we0

class SubContentSchemeDownloadListener(
    private val contentReady: we0<Boolean>
) : MakeupViewModel.DownloadListener {
    override fun onComplete(asset: ScpAssetModel) {
        contentReady.onNext(true)
    }

    override fun onFail(asset: ScpAssetModel, t: Throwable) {
        contentReady.onNext(false)
    }
}
