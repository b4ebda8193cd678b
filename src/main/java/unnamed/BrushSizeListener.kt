/*
 * Routes the base listener's onClick and isSelected to onBrushSizeSelected and isSelectedFlow,
 * passing the item through unchanged, so an implementing class writes the screen's own method
 * names instead of the base ones.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushSize
import kotlinx.coroutines.flow.Flow

/** The skin retouch screen's form of the brush size listener (EPSkinRetouchBrushSizeListener). */
interface BrushSizeListener : EPSkinRetouchBrushSizeListener {
    fun isSelectedFlow(item: EPSkinRetouchBrushSize): Flow<Boolean>

    fun onBrushSizeSelected(item: EPSkinRetouchBrushSize)

    override fun onClick(item: EPSkinRetouchBrushSize) = onBrushSizeSelected(item)

    override fun isSelected(item: EPSkinRetouchBrushSize): Flow<Boolean> = isSelectedFlow(item)
}
