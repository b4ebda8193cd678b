/*
 * Turns a download's outcome into a true or false value on contentReady; success first raises the
 * makeup's maxLayerCount, and failure leaves the makeup untouched.
 */
package com.linecorp.sodacam.android.beauty.makeup

import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.scp.model.ScpAssetModel
import kotlin.math.max
import io.reactivex.subjects.BehaviorSubject as we0

class ContentSchemeDownloadListener(
    private val makeup: Makeup,
    private val content: Content,
    private val contentReady: we0<Boolean>
) : MakeupViewModel.DownloadListener {
    override fun onComplete(asset: ScpAssetModel) {
        // maxLayerCount only grows: a stored 3 with a 5-layer content gives 5, while a 2-layer
        // content keeps 3.
        makeup.maxLayerCount = max(makeup.maxLayerCount, content.layers.size)
        contentReady.onNext(true)
    }

    override fun onFail(asset: ScpAssetModel, t: Throwable) {
        contentReady.onNext(false)
    }
}
