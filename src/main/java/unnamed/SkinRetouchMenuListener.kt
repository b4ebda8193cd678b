package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The skin retouch screen's form of the menu row listener (SkinRetouchListener): a row is expanded
 * while its menu is selected, shows the normal brush then, and a tap selects the menu.
 */
interface SkinRetouchMenuListener : SkinRetouchListener {
    fun isSelectedFlow(item: SkinRetouchItem): Flow<Boolean>

    /** Whether the menu has been applied to the photo (the row's applied mark). */
    fun isAppliedFlow(item: SkinRetouchItem): Flow<Boolean>

    fun onMenuSelected(item: SkinRetouchItem, type: EPSkinRetouchBrushType, position: Int)

    override fun expandState(item: SkinRetouchItem): Flow<Boolean> = isSelectedFlow(item)

    override fun brushType(item: SkinRetouchItem): Flow<EPSkinRetouchBrushType> =
        isSelectedFlow(item).map { if (it) EPSkinRetouchBrushType.NORMAL else EPSkinRetouchBrushType.NONE }

    override fun onBrushSelected(item: SkinRetouchItem, type: EPSkinRetouchBrushType, position: Int) =
        onMenuSelected(item, type, position)
}
