/*
 * Reacts to each crop page from a flow by showing or hiding the angle bar, then attaching the
 * rotate control for ROTATE pages or the level control for SKEW pages.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import android.view.View
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropPage
import kotlinx.coroutines.flow.FlowCollector

internal class AngleViewCollector(private val fragment: EPCropFragment) : FlowCollector<EPCropPage> {
    override suspend fun emit(page: EPCropPage) {
        val angleBar: View = fragment.getBindingOf().angleBar
        // GONE rather than INVISIBLE, so a hidden bar takes no layout space; other pages only
        // change this visibility.
        angleBar.visibility = if (page.isShowAngleBar) View.VISIBLE else View.GONE

        // 처리할게 있으면 한다
        when (page) {
            EPCropPage.ROTATE -> EPCropFragment.attachAngleTo(fragment)
            EPCropPage.SKEW -> EPCropFragment.attachLevelTo(fragment)

            else -> Unit
        }
    }
}
