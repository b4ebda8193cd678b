/*
 * Applies a content download's outcome to the view model's selection. Completion raises
 * makeup.maxLayerCount to at least this content's layer count, then selects the content with the
 * given style and sub-content.
 */
package com.linecorp.sodacam.android.beauty.makeup

import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent
import com.fendezo.common.scp.model.ScpAssetModel
import kotlin.math.max

class RefreshMakeupDownloadListener(
    private val makeup: Makeup,
    private val content: Content,
    private val viewModel: MakeupViewModel,
    private val contentStyle: Content,
    private val subContent: SubContent
) : MakeupViewModel.DownloadListener {
    override fun onComplete(asset: ScpAssetModel) {
        makeup.maxLayerCount = max(makeup.maxLayerCount, content.layers.size)
        viewModel.selectContent(makeup, content, contentStyle, subContent)
    }

    override fun onFail(asset: ScpAssetModel, t: Throwable) {
        // Failure still makes a selection, swapping in Content.NONE while keeping the same style
        // and sub-content.
        viewModel.selectContent(makeup, Content.NONE, contentStyle, subContent)
    }
}
