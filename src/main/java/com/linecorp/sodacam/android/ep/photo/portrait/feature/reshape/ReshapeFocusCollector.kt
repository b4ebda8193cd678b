/*
 * Pushes a newly focused reshape item into the UI in one call. It publishes the track id and name,
 * shows the partial toggle and updates the preset controller according to whether the item
 * supports partial editing, and then sets up the seek bar's offset type, default value and current
 * value. Unlike the other collectors, it is called directly through invoke rather than acting as a
 * FlowCollector.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import androidx.core.view.isVisible
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.EPReshapeFocus as ReshapeFocus
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar.OffsetType

private class ReshapeFocusCollector(
    private val fragment: EPReshapeFragment,
) {

    suspend operator fun invoke(focus: ReshapeFocus, skipLevelText: Boolean) {
        // トラック名を表示
        fragment.reshapeViewModel.trackSubject.onNext(
            focus.trackId to fragment.reshapeViewModel.getTrackName(focus.trackId)
        )

        // チェックボックス表示
        fragment.binding.togglePartial.isVisible = focus.item.hasPartial
        if (focus.item.hasPartial) {
            // The stored option is only pushed to the toggle when the item has a partial mode;
            // otherwise the toggle stays hidden.
            fragment.binding.togglePartial.setPartialOption(focus.option, notify = false)
        }

        // 選択にあわせてプリセットリスト UI を調整
        if (focus.item.hasPartial) {
            fragment.presetController.onPartialEnabled()
        } else if (!focus.item.hasPartial) {
            fragment.presetController.onPartialDisabled()
        }

        // プログレスバー UI をセット
        fragment.binding.seekBar.apply {
            setOffsetType(if (focus.item.centered) OffsetType.CENTER else OffsetType.DEFAULT)
            defaultSnowValue = focus.item.default
            // The current value comes from reshapeLogic, which converts it from the focused track,
            // item and option.
            snowValue = fragment.reshapeLogic.toSnowValue(focus.trackId, focus.item, focus.option)
            // The level text is shown only when the focus is not empty and the caller has not
            // asked to skip it; otherwise it is left as it was.
            if (!focus.isEmpty && !skipLevelText) {
                showLevelText(true)
            }
        }
    }
}
