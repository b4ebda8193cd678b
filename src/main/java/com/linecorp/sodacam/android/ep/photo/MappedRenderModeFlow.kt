/*
 * Turns a flow of render modes into pairs of mode and auto-center value, with
 * RenderModeMapCollector reading that value at each emission.
 */
package com.linecorp.sodacam.android.ep.photo

import com.fendezo.baobab.render.ImageRenderMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedRenderModeFlow(private val source: Flow<ImageRenderMode>, private val fragment: EditPhotoFragment) : Flow<Pair<ImageRenderMode, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Pair<ImageRenderMode, Boolean>>) {
        source.collect(RenderModeMapCollector(collector, fragment))
    }
}
