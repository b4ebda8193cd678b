package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushType
import kotlinx.coroutines.flow.Flow

/**
 * What a skin retouch menu row asks of its owner: whether the row is expanded (showing the
 * eraser), which brush of the row is active, and the brush the user tapped.
 */
interface SkinRetouchListener {
    fun expandState(item: SkinRetouchItem): Flow<Boolean>

    fun brushType(item: SkinRetouchItem): Flow<EPSkinRetouchBrushType>

    fun onBrushSelected(item: SkinRetouchItem, type: EPSkinRetouchBrushType, position: Int)
}
