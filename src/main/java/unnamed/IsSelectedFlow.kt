/*
 * Maps a stream of current reshape items to a stream of booleans telling whether the bound item is
 * the selected one.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

class IsSelectedFlow (
    private val source: Flow<ReshapeItem>,
    private val item: ReshapeItem,
) : Flow<Boolean> {

    /**
     * Each collection collects the source again, and a match compares only the beauty key name and
     * distortion name, not the whole item.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) = source
        .map { data ->
            data.beauty.keyName == item.beauty.keyName && data.beauty.distortionName == item.beauty.distortionName
        }
        .collect(collector)
}
