/*
 * Completes a single-shot emitter from a download: completion emits Unit as success, and failure
 * forwards the throwable as its error.
 */
package com.linecorp.sodacam.android.beauty.makeup

import com.fendezo.common.scp.model.ScpAssetModel
import io.reactivex.SingleEmitter as s8a

class MakeupListDownloadListener(private val emitter: s8a<Unit>):
    MakeupViewModel.DownloadListener {

    override fun onComplete(asset: ScpAssetModel) {
        emitter.onSuccess(Unit)
    }

    override fun onFail(asset: ScpAssetModel, t: Throwable) {
        emitter.onError(t)
    }
}
