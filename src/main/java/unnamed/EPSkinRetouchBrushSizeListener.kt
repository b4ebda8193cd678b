package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushSize
import kotlinx.coroutines.flow.Flow

/**
 * What a brush size of the skin retouch blemish option asks of its owner: the tap and the live
 * selection. The blemish option row hands it on to its brush size list.
 */
interface EPSkinRetouchBrushSizeListener {
    fun onClick(item: EPSkinRetouchBrushSize)

    fun isSelected(item: EPSkinRetouchBrushSize): Flow<Boolean>
}
