/*
 * Applies a newly selected body item to the seek bar and then stores that item's value through the
 * view model. It sets the range, the offset style, the default and the current progress, in that
 * order. The NONE item is skipped, so the bar keeps its last state.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.body

import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.EPBodyItem
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar

class BodyItemStateCollector(private val fragment: EPBodyFragment) : suspend (EPBodyItem, Boolean) -> Unit {
    override suspend fun invoke(value: EPBodyItem, fromInit: Boolean) {
        if (value.isNone()) return

        fragment.getBinding().seekBar.let { seekBar ->
            seekBar.setOffsetType(
                if (value.isFullDuplex()) SodaPowerSeekBar.OffsetType.CENTER else SodaPowerSeekBar.OffsetType.DEFAULT,
                (value.getMin() * 100).toInt(),
                (value.getMax() * 100).toInt(),
            )
            seekBar.setDefaultValue(value.getDefault())
            seekBar.effectiveProgress = (fragment.getViewModel().getItemValue(value) * 100).toInt()
            // This writes back the same value that was just read, so the view model records it
            // against this item.
            fragment.getViewModel().setValue(fragment.getViewModel().getItemValue(value), item = value)
            if (!fromInit) {
                seekBar.showLevelTextNow()
            }
        }
    }
}
