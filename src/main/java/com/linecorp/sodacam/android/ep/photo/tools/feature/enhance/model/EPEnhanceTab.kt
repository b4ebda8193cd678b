/*
 * Lists the enhance tabs, each carrying a display title, and lets callers test which tab is
 * current by comparing against a single constant.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model

import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UiText as UIText
import com.fendezo.viewcomponent.common.model.resource.fromResId

/**
 * Entries that omit title fall back to UIText.Empty.
 */
enum class EPEnhanceTab(val title: UIText = UIText.Empty) {
    None(),
    Portrait(title = fromResId(R.string.edit_enhance_portrait)),
    Background(title = fromResId(R.string.edit_enhance_bg));

    fun isBackground() = this == Background

    fun isPortrait() = this == Portrait

    companion object {
        private val list = listOf(Portrait, Background)
        private val Diff = EPEnhanceTabDiff()
    }
}
