package unnamed

import com.linecorp.sodacam.android.ep.photo.filter.layereraser.model.EPLayerEraserItem
import kotlinx.coroutines.flow.Flow

/**
 * What a row of the layer eraser's tool list asks its screen: whether the tool is selected,
 * whether it shows a "new" badge, and what a tap on it does.
 */
interface EPLayerEraserListener {
    fun isSelectedFlow(item: EPLayerEraserItem): Flow<Boolean>

    fun isNewFlow(item: EPLayerEraserItem): Flow<Boolean>

    fun onItemClick(item: EPLayerEraserItem, position: Int)
}
