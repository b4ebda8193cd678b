/*
 * Pairs each incoming render mode with the page view model's auto-center value at that moment and
 * forwards the pair downstream.
 */
package com.linecorp.sodacam.android.ep.photo

import com.fendezo.baobab.render.ImageRenderMode
import kotlinx.coroutines.flow.FlowCollector
import unnamed.PairFactory

class RenderModeMapCollector(private val collector: FlowCollector<Pair<ImageRenderMode, Boolean>>, private val fragment: EditPhotoFragment) : FlowCollector<ImageRenderMode> {
    override suspend fun emit(value: ImageRenderMode) {
        val mode = PairFactory.create(value, fragment.getPageViewModelOf().autoCenterFlow.value)
        collector.emit(mode)
    }
}
