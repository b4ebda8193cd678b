package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import kotlinx.coroutines.flow.FlowCollector
import unnamed.EditorEvent

class AiHairEventCollector(
    private val fragment: EPAiHairFragment
) : FlowCollector<EditorEvent> {
    override suspend fun emit(value: EditorEvent) {
        // Brush mode entry and exit both go through setBrushMode and differ only by the flag.
        // UpdatePreviewTouchGuideViewSize applies brush scale and feather through applyBrush.
        when (value) {
            is EditorEvent.ScrollHairItem -> fragment.scrollToItem(value.item)
            is EditorEvent.StartDiffAnimation -> fragment.resetDiff()
            is EditorEvent.HandleError -> fragment.showError(value.error)
            is EditorEvent.EnterBrushMode -> fragment.aiHairViewModel.setBrushMode(true)
            is EditorEvent.ExitBrushMode -> fragment.aiHairViewModel.setBrushMode(false)
            is EditorEvent.ShowBrushModeTooltip -> fragment.setUpBrushTooltip()
            is EditorEvent.ShowPreviewTouchGuideView -> fragment.touchGuideHandler.show()
            is EditorEvent.UpdatePreviewTouchGuideViewSize -> fragment.applyBrush(value.scale, value.feather)
        }
    }
}
