/*
 * Drives one tooltip at a time for skin retouch menus through an event flow that the UI sees as
 * the shown item or null. Starting a tooltip cancels the running job, and that job's completion
 * handler emits Dismiss or Reset, so cancelTooltip and dismissTooltip both end by clearing the
 * tooltip.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch

import kotlinx.coroutines.flow.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.linecorp.sodacam.android.ep.common.asReadOnlyFlow
import com.linecorp.sodacam.android.ep.common.createEventFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.PanelEvent
import unnamed.SkinRetouchItem

/**
 * 포토 에딧 Skin Retouch 의 도움말 말풍선(Tooltip) 관리 역할을 가집니다.
 */
class EPSkinRetouchTooltipViewModel : ViewModel() {

    private var tooltipJob: Job? = null

    private val _tooltipFlow = createEventFlow<PanelEvent>()

    /** The menu whose tooltip shows, or null when none shows. */
    val tooltipFlow = _tooltipFlow.asReadOnlyFlow().map { (it as? PanelEvent.Show)?.item }

    /**
     * Records the non-face items whose tooltip has been shown, so each one shows once per
     * ViewModel.
     */
    private val shownTooltips = mutableMapOf<SkinRetouchItem, Boolean>()

    private fun showNormalTooltip(item: SkinRetouchItem) {
        tooltipJob?.cancel()

        // putIfAbsent returns null the first time, which is read as false. For example, the second
        // call for the same item gets true and returns, after the cancel above has already ended
        // any running tooltip.
        val isAlreadyShown = shownTooltips.putIfAbsent(item, true) ?: false
        if (isAlreadyShown) {
            // 이미 표시된 도움말이면 다시 표시하지 않는다.
            return
        }

        tooltipJob = viewModelScope.launch {
            _tooltipFlow.emit(PanelEvent.Show(item))

            // The tooltip stays for 3000 ms; either cancellation or the end of the delay triggers
            // the Dismiss below.
            delay(3000)
        }

        tooltipJob?.invokeOnCompletion {
            viewModelScope.launch {
                _tooltipFlow.emit(PanelEvent.Dismiss)
            }
        }
    }

    /**
     * Face tooltips skip the once-only check and the timed wait, so Reset is emitted when the job
     * ends right after Show.
     */
    private fun showFaceTooltip(item: SkinRetouchItem) {
        tooltipJob?.cancel()
        tooltipJob = viewModelScope.launch {
            _tooltipFlow.emit(PanelEvent.Show(item))
        }

        tooltipJob?.invokeOnCompletion {
            viewModelScope.launch {
                _tooltipFlow.emit(PanelEvent.Reset)
            }
        }
    }

    fun dismissTooltip() = cancelTooltip()

    fun cancelTooltip() {
        tooltipJob?.cancel()
        tooltipJob = null
    }

    fun showTooltip(item: SkinRetouchItem?) {
        item ?: return
        if (item.isFace) {
            showFaceTooltip(item)
        } else {
            showNormalTooltip(item)
        }
    }

}
